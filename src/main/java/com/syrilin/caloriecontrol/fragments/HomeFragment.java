/*
 * Lists offers in a two-column grid, fetched once from the calorie API and kept in offersArrayList
 * for later starts. onCreate builds the session managers, onCreateView inflates and binds the
 * views and sets up the grid, and each onStart retitles the shared MainActivity header, rewires
 * its confirm button and either renders the cached offers or requests them. Tapping an offer opens
 * GalleryFragment with the images of every offer, positioned at the tapped one. The activity
 * reference lives in a static field shared by every instance of this class.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.OffersAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetOffers;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and shared by all instances; newInstance sets it before attachment and onCreate
     * replaces it with the attached activity.
     */
    static FragmentActivity act;
    static HomeFragment fragment;

    public static HomeFragment newInstance(FragmentActivity act) {

        fragment = new HomeFragment();
        HomeFragment.act = act;
        return fragment;

    }

    int[] XY;
    protected static final String TAG = HomeFragment.class.getSimpleName();
    LanguageSeassionManager languageSeassionManager;
    SessionManager mSessionManager;
    /**
     * Kept for the life of this instance, so onStart can render again from it without a new
     * request.
     */
    ArrayList<GetOffers> offersArrayList = new ArrayList<>();
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    /**
     * Not annotated: assigned directly from the inflated layout, and used as the root that loading
     * disables and re-enables.
     */
    RelativeLayout mainLayout;
    /**
     * Replaced by a new OffersAdapter on every setData call.
     */
    RecyclerView.Adapter mAdapter;
    GridLayoutManager mLayoutManager;
    @BindView(R.id.progress_loading_more)
    ProgressBar progress_loading_more;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // Failures are only logged, leaving the managers null, and onStart reads mSessionManager
        // without a check.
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
            // Inflated without a parent, so the root's XML layout params are not applied; binding
            // needs this tree to exist first.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            ButterKnifeLite.bind(this, mainLayout);

            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>" + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());

        }
        return mainLayout;

    }


    /**
     * Runs after binding, so my_recycler_view is already set when the two-column grid manager is
     * attached.
     */
    void initViews(RelativeLayout v) {
        if (v != null) {
            mLayoutManager = new GridLayoutManager(act, 2);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(v);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getResources().getString(R.string.OffersLabel));
        // When the saved type is not 2, the notification area is hidden and the home icon shown;
        // when it is 2, the header is left as setupDefaultSettings leaves it.
        if (mSessionManager.getFragType()!=2){
            MainActivity.relative_notification.setVisibility(View.INVISIBLE);
            MainActivity.img_home.setVisibility(View.VISIBLE);
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);

        }


        // Makes this screen the start screen, then restarts MainActivity
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                // Unlike the general info screen, this always sets type 2 rather than toggling;
                // the value travels as the fragType extra to a fresh MainActivity and the current
                // one is finished.
                mSessionManager.setFragType(2);
                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();

            }
        });

        // Cached offers are shown at once; only an empty list sends the request.
        if (offersArrayList.size()>0){
            setData();

        }
        else{
            GetOffers();

        }



    }

    public void GetOffers() {

        // Spinner shown and layout disabled until the callback runs; both callback paths restore
        // them.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetOffers().enqueue(new Callback<ArrayList<GetOffers>>() {
            @Override
            public void onResponse(Call<ArrayList<GetOffers>> call, Response<ArrayList<GetOffers>> response) {
                // A non-successful response or a null body keeps the old offers, but the spinner
                // and layout are still restored below.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        // Cleared first, so a repeated request replaces the offers instead of
                        // appending duplicates.
                        offersArrayList.clear();
                        offersArrayList.addAll(response.body());
                        setData();

                    }
                }

                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }

            @Override
            public void onFailure(Call<ArrayList<GetOffers>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });

    }

    private void setData() {
        mAdapter = new OffersAdapter(act, offersArrayList, new OffersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                // Holds the image of every offer in list order, so index i matches offer i; with
                // four offers and itemId 2 the gallery gets four images and position 2.
                String[] productImages = new String[offersArrayList.size()];
                Bundle args = new Bundle();

                for (int i = 0; i < offersArrayList.size(); i++) {
                    productImages[i] = offersArrayList.get(i).getImage();
                }

                args.putInt("position", itemId);
                args.putStringArray("productImages", productImages);
                args.putString("type", "offers");
                args.putString("comingFrom", "offer");
                // This local shadows the static fragment field, which keeps pointing at the
                // HomeFragment.
                Fragment fragment = GalleryFragment.newInstance(act);
                // Arguments are set before the fragment is loaded, as Android requires them before
                // the fragment is attached.
                fragment.setArguments(args);
                Navigator.loadFragment(act, fragment, R.id.content_home, true,"home");

            }

        });
        my_recycler_view.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View view) {

    }


}
