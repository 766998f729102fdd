/*
 * Shows the configured packages as swipeable pages in a ViewPager with a tab indicator, fetched
 * once from the calorie API and kept in configPackageLists for later starts. onCreate builds the
 * session managers, onCreateView inflates and binds the views, and each onStart retitles the
 * shared MainActivity header, rewires its confirm button and then either renders the cached list
 * or starts the request. The request callback fills the list and calls setData, which builds a new
 * adapter and tracks the scrolled page. The activity reference lives in a static field shared by
 * every instance of this class.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.GeneralInfoAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Config_PackageList;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralInfoFragment extends Fragment implements View.OnClickListener {

    Timer swipeTimer;
    /**
     * Static, so every instance shares one activity reference; newInstance sets it first and
     * onCreate later replaces it with the activity the fragment is attached to.
     */
    static FragmentActivity act;
    static GeneralInfoFragment fragment;


    /**
     * Stores the passed activity before the fragment is attached, so act is set even before
     * onCreate runs; the new fragment is also kept in the static field.
     */
    public static GeneralInfoFragment newInstance(FragmentActivity act) {

        fragment = new GeneralInfoFragment();
        GeneralInfoFragment.act = act;
        return fragment;

    }
    int[] XY;
    protected static final String TAG = GeneralInfoFragment.class.getSimpleName();
    LanguageSeassionManager languageSeassionManager;
    SessionManager mSessionManager;
    /**
     * Kept for the life of this instance, so a non-empty list lets onStart render again without
     * another request.
     */
    ArrayList<Config_PackageList> configPackageLists = new ArrayList<>();

    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    /**
     * Not annotated: it is assigned directly from the inflated layout in onCreateView and is the
     * root that the loading code disables and re-enables.
     */
    RelativeLayout mainLayout;

    @BindView(R.id.view_pager)
    ViewPager view_pager;

    @BindView(R.id.page_indicator)
    TabLayout page_indicator;
    /**
     * currentPage follows the page reported while scrolling; NUM_PAGES is set to the package count
     * in setData and stays 0 until data arrives.
     */
    int currentPage = 0;
    int NUM_PAGES = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // Any exception is only logged, so the managers can stay null, and onStart reads
        // mSessionManager without a check.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);

        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>" + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent, so the root's XML layout params are not applied here;
            // binding must come after inflation because ButterKnifeLite looks up the @BindView
            // fields inside this tree.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.general_info, null);
            ButterKnifeLite.bind(this, mainLayout);

            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>" + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());

        }
        // Null if inflation threw, since the exception is only logged.
        return mainLayout;

    }


    void initViews(RelativeLayout v) {
        if (v != null) {
            MainActivity.setTextFonts(v);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getResources().getString(R.string.GeneralInfoLabel));
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_home.setVisibility(View.VISIBLE);

        // Type 6 means this screen is already the saved start screen, so the dialog texts switch
        // to the remove wording; otherwise only the icon changes and the texts are left as they
        // are.
        if (mSessionManager.getFragType()!=6){
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);

        }
        else{
            MainActivity.tv_home_msg.setText(act.getResources().getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getResources().getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);

        }


        // Toggles whether this screen is the start screen, then restarts MainActivity
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                // The type is read at click time, not when the listener is set: 6 becomes 2 and
                // any other value becomes 6, and the new value is passed as the fragType extra to
                // a fresh MainActivity before the current one is finished.
                if (mSessionManager.getFragType()!=6){
                    mSessionManager.setFragType(6);

                }
                else{
                    mSessionManager.setFragType(2);

                }

                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });



        // Cached packages are shown at once; only an empty list sends the network request.
        if (configPackageLists.size()>0){
            setData();

        }
        else{
            Config_PackageList();

        }



    }

    public void Config_PackageList() {

        // Spinner shown and layout disabled until the callback runs; both callback paths undo
        // these two steps.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Config_PackageList().enqueue(new Callback<ArrayList<Config_PackageList>>() {
            @Override
            public void onResponse(Call<ArrayList<Config_PackageList>> call, Response<ArrayList<Config_PackageList>> response) {
                // A non-successful response or a null body leaves the old list and pages as they
                // were, but the spinner and layout are still restored below.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        // Cleared before adding, so a repeated request replaces the list instead
                        // of appending duplicates.
                        configPackageLists.clear();
                        configPackageLists.addAll(response.body());
                        setData();

                    }
                }

                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }

            @Override
            public void onFailure(Call<ArrayList<Config_PackageList>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });

    }

    private void setData() {
        // A new adapter is built on each call, so new data is shown by replacing the adapter
        // rather than updating the old one.
        GeneralInfoAdapter mAdapter = new GeneralInfoAdapter(act,configPackageLists);
        mAdapter.notifyDataSetChanged();
        view_pager.setAdapter(mAdapter);
        // The true flag makes the tab indicator refresh itself when the pager's adapter content
        // changes.
        page_indicator.setupWithViewPager(view_pager, true);

        // For example, three packages give NUM_PAGES 3, so scroll positions 0 to 2 are stored in
        // currentPage unchanged.
        NUM_PAGES = configPackageLists.size();
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
                // A position equal to the page count is mapped back to 0, so currentPage wraps to
                // the first page.
                if (position == NUM_PAGES){
                    currentPage = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer if one was set, so it cannot keep running after the fragment is
        // destroyed.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }

    }
}
