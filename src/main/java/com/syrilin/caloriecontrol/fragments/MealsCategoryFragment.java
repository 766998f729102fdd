/*
 * Shows the meal categories fetched from the calorie API as a vertical list and opens the meal
 * list for the category the user taps. onCreate takes the attached activity and session helpers,
 * and onCreateView inflates and binds the layout and sets up the list. onStart updates the shared
 * header controls held in MainActivity's static fields, then either reuses categories already
 * fetched or requests them. The fetched items live in categoriesArrayList, and setData wraps that
 * list in a fresh adapter. A tap sends the chosen category, as JSON, to MealListFragment through
 * its arguments.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.MealsCategoryAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MealsCategoryFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = MealsCategoryFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; newInstance sets it and onCreate overwrites it with the
     * activity actually attached.
     */
    static FragmentActivity act;
    static MealsCategoryFragment fragment;
    int[] screenSize;
    RelativeLayout mainLayout;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    LinearLayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    /**
     * Lives as long as the fragment instance, not its view, so a later onStart with items already
     * loaded skips the network call.
     */
    ArrayList<Menu_GetMealTypes> categoriesArrayList = new ArrayList<>();
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    @BindView(R.id.progress_loading_more)
    ProgressBar progress_loading_more;

    public static MealsCategoryFragment newInstance(FragmentActivity activity) {
        fragment = new MealsCategoryFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            screenSize = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception ex) {
            // Setup failures are only logged and the fragment carries on.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null root, so nothing is attached to the container here; the cast
            // requires the layout's root to be a RelativeLayout, and mainLayout stays null if this
            // throws.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            // Binding must come before initViews, which uses my_recycler_view.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
        return mainLayout;
    }

    @Override
    public void onClick(View v) {
    }

    void initViews(RelativeLayout layout) {
        if (layout != null) {
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(layout);
            // Replaces the list's layout params with full-size ones; setMargins takes pixels,
            // giving 35 px left, top and right and none at the bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(35, 35, 35, 0);
            my_recycler_view.setLayoutParams(params);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared header is reset first, then given this screen's title and home-icon state.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.MealsLabel));
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_home.setVisibility(View.VISIBLE);
        // The icon and dialog texts depend on whether the stored fragment type is 7.
        if (mSessionManager.getFragType() != 7) {
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        } else {
            MainActivity.tv_home_msg.setText("" + act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);
        }
        // Replaced on every onStart. The handler flips the stored type between 7 and 2 (for
        // example 7 becomes 2), restarts MainActivity with the new value as the "fragType" extra
        // and finishes the current activity.
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                if (mSessionManager.getFragType() != 7) {
                    mSessionManager.setFragType(7);
                } else {
                    mSessionManager.setFragType(2);

                }
                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });
        if (categoriesArrayList.size() > 0) {
            setData();
        } else {
            Menu_GetMealTypes();
        }
    }

    public void Menu_GetMealTypes() {
        // The spinner shows and the layout stays disabled until one of the two callbacks runs;
        // both undo this.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Menu_GetMealTypes(mSessionManager.getUserCode(), "").enqueue(new Callback<ArrayList<Menu_GetMealTypes>>() {
            @Override
            public void onResponse(Call<ArrayList<Menu_GetMealTypes>> call, Response<ArrayList<Menu_GetMealTypes>> response) {
                // An unsuccessful or empty response keeps the old list and redraws nothing.
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", "" + response.body().size());
                    // Clearing first keeps a repeated fetch from appending duplicates.
                    categoriesArrayList.clear();
                    categoriesArrayList.addAll(response.body());
                    setData();
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Menu_GetMealTypes>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    private void setData() {
        // A new adapter is built on each call; its click handler indexes categoriesArrayList by
        // the tapped position.
        mAdapter = new MealsCategoryAdapter(act, categoriesArrayList, new MealsCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Fragment fragment = MealListFragment.newInstance(act);
                Bundle bundle = new Bundle();
                // The whole category goes as a Gson JSON string under the "MealCategory" key.
                bundle.putString("MealCategory", new Gson().toJson(categoriesArrayList.get(position)));
                fragment.setArguments(bundle);
                // The new fragment goes to Navigator with the content_home container id and the
                // "home" tag.
                Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
            }
        });
        my_recycler_view.setAdapter(mAdapter);

    }


}
