/*
 * Shows the logged-in user's appointments as a vertical list inside the shared home layout.
 * onCreate builds the session helpers from the attached activity, and onCreateView inflates and
 * binds the views. Each onStart then resets MainActivity's shared header and wires its request
 * button. It either rebinds the list already held or fetches it from the server. While a request
 * runs, the loading bar is shown and the layout disabled, and both callbacks undo this. Tapping a
 * row passes that appointment as JSON to NotificationDetailsFragment.
 */
package com.syrilin.caloriecontrol.fragments;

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
import com.syrilin.caloriecontrol.adapters.MyAppointmentAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetAllCustomerAppointments;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAppointmentFragment extends Fragment implements View.OnClickListener {
    RelativeLayout mainLayout;
    /**
     * Static, so every instance shares these; newInstance sets both, and onCreate later replaces
     * act with the activity the fragment is actually attached to.
     */
    static MyAppointmentFragment fragment;
    static FragmentActivity act;
    protected static final String TAG = MyAppointmentFragment.class.getSimpleName();
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    int[] XY;

    @BindView(R.id.progress_loading_more)
    ProgressBar progress_loading_more;

    LinearLayoutManager mLayoutManager;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    RecyclerView.Adapter mAdapter;
    /**
     * Kept on the instance across onStart calls, so a fragment returned to from the back stack can
     * rebind its rows without a new request.
     */
    ArrayList<GetAllCustomerAppointments> appointmentsArrayList = new ArrayList<>();

    /**
     * Creates the fragment with no arguments and records the activity in the shared static field.
     */
    public static MyAppointmentFragment newInstance(FragmentActivity activity) {
        fragment = new MyAppointmentFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception e) {
            // Index 2 of the stack trace is this method's own frame, so the tag carries the line
            // being run; the exception is logged and not rethrown.
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null parent; the FragmentManager attaches the returned view. If
            // inflation or binding throws, the error is logged and whatever mainLayout holds is
            // returned.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            ButterKnifeLite.bind(this, mainLayout);

            // Must follow bind, because initViews uses the bound my_recycler_view.
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(mainLayout);

            // Replaces the list's layout params from XML with full-size RelativeLayout params with
            // zero margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);

            my_recycler_view.setLayoutParams(params);

        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // MainActivity's header views are static and shared with other fragments, so they are
        // reset and set for this screen on every start.
        MainActivity.setupDefaultSettings();
        MainActivity.list_btn.setVisibility(View.GONE);
        MainActivity.tv_request.setVisibility(View.VISIBLE);
        MainActivity.tv_request.setText(act.getString(R.string.RequestLabel));
        MainActivity.title.setText(act.getString(R.string.MyAppointmentLabel));

        // Reassigned on each start so the shared request label opens the request screen while this
        // fragment is shown.
        MainActivity.tv_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestAppointmentFragment requestAppointmentFragment = RequestAppointmentFragment.newInstance(act);
                Navigator.loadFragment(act, requestAppointmentFragment, R.id.content_home, true, "home");
            }
        });
        // An empty list always triggers a fetch, so a server answer with no appointments is
        // requested again on the next start.
        if (appointmentsArrayList.size() > 0) {
            setData();
        } else {
            GetAllCustomerAppointments();
        }
    }

    public void GetAllCustomerAppointments() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<GetAllCustomerAppointments>> call = CalorieAPICall.getCalorieAPIInterface().GetAllCustomerAppointments(mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<GetAllCustomerAppointments>>() {
            @Override
            public void onResponse(Call<ArrayList<GetAllCustomerAppointments>> call, Response<ArrayList<GetAllCustomerAppointments>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", response.body().size() + "");
                        // Clearing first makes the list mirror the latest response instead of
                        // appending duplicates.
                        appointmentsArrayList.clear();
                        appointmentsArrayList.addAll(response.body());
                        setData();

                    }
                }
                // Also runs for a non-2xx status or a null body; in those cases the list and
                // adapter are left as they were.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetAllCustomerAppointments>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    private void setData() {
        // A new adapter is built over the same list object on every call.
        mAdapter = new MyAppointmentAdapter(act, appointmentsArrayList,
                new MyAppointmentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Fragment notificationDetailsFragment = NotificationDetailsFragment.newInstance(act);
                        Bundle bundle = new Bundle();
                        Gson gson = new Gson();
                        // The tapped row is serialized whole with Gson and stored under this key
                        // for the details fragment.
                        bundle.putString("GetAllCustomerAppointments", gson.toJson(appointmentsArrayList.get(position)));
                        notificationDetailsFragment.setArguments(bundle);
                        Navigator.loadFragment(act, notificationDetailsFragment, R.id.content_home, true, "home");
                    }
                });
        my_recycler_view.setAdapter(mAdapter);
    }

}
