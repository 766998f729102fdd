/*
 * Lists the logged-in user's messages, opens one in NotificationDetailsFragment on tap, and
 * deletes one after a confirmation dialog on long press. It has the same lifecycle as the
 * appointments screen: onCreate builds the session helpers, onCreateView inflates and binds the
 * shared home layout, and onStart sets MainActivity's shared header and loads or rebinds the list.
 * onStart also wires MainActivity's shared yes button to switch the stored fragType setting and
 * restart MainActivity. Both the fetch and the delete show the loading bar and disable the layout
 * until their callback runs. Each successful response replaces the whole local list and rebuilds
 * the adapter.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.NotificationAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetAllMessages;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements View.OnClickListener {
    RelativeLayout mainLayout;
    /**
     * Static, so every instance shares these; newInstance sets both, and onCreate replaces act
     * with the activity the fragment is attached to.
     */
    static NotificationFragment fragment;
    static FragmentActivity act;
    protected static final String TAG = NotificationFragment.class.getSimpleName();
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
     * Kept on the instance across onStart calls, so returning to this fragment rebinds the rows
     * without a request while the list holds items.
     */
    ArrayList<GetAllMessages> messagesArrayList = new ArrayList<>();

    /**
     * Creates the fragment with no arguments and records the activity in the shared static field.
     */
    public static NotificationFragment newInstance(FragmentActivity activity) {
        fragment = new NotificationFragment();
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
            // The exception is logged with the current line, taken from stack frame index 2, and
            // not rethrown.
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null parent; if inflation or binding throws, the error is logged and
            // whatever mainLayout holds is returned.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            ButterKnifeLite.bind(this, mainLayout);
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
        // Resets the shared header, hides the notification area and shows the home icon, since
        // these views are static and shared with other screens.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.NotificationsLabel));
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_home.setVisibility(View.VISIBLE);
        // fragType 10 selects the not_home_circle icon and sets the shared dialog's title and
        // message to the remove-home-screen texts. Any other value only sets home_page_icon and
        // leaves those texts as they were.
        if (mSessionManager.getFragType() != 10) {
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        } else {
            MainActivity.tv_home_msg.setText(act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);
        }

        // Toggles the stored setting: any value other than 10 becomes 10, and 10 becomes 2 (for
        // example 5 → 10, then 10 → 2).
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                if (mSessionManager.getFragType() != 10) {
                    mSessionManager.setFragType(10);
                } else {
                    mSessionManager.setFragType(2);
                }
                // getFragType is read after setFragType, so the extra carries the new value. The
                // transition is overridden right after startActivity and before finish, so the
                // fade applies to this switch.
                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });
        // An empty list always triggers a fetch, so an empty server answer is requested again on
        // the next start.
        if (messagesArrayList.size() > 0) {
            setData();
        } else {
            GetAllMessages();
        }
    }

    public void GetAllMessages() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<GetAllMessages>> call = CalorieAPICall.getCalorieAPIInterface().GetAllMessages(mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<GetAllMessages>>() {
            @Override
            public void onResponse(Call<ArrayList<GetAllMessages>> call, Response<ArrayList<GetAllMessages>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", response.body().size() + "");
                        // Clearing first makes the list mirror the latest response rather than
                        // appending duplicates.
                        messagesArrayList.clear();
                        messagesArrayList.addAll(response.body());
                        setData();

                    }
                }
                // Also runs for a non-2xx status or a null body; the list and adapter then stay as
                // they were.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetAllMessages>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    private void setData() {
        // A new adapter is built over the same list object on every call, and both click callbacks
        // index that list by adapter position.
        mAdapter = new NotificationAdapter(act, messagesArrayList,
                new NotificationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Fragment notificationDetailsFragment = NotificationDetailsFragment.newInstance(act);
                        Bundle bundle = new Bundle();
                        Gson gson = new Gson();
                        // The tapped message is serialized whole with Gson under this key for the
                        // details fragment.
                        bundle.putString("GetAllMessages", gson.toJson(messagesArrayList.get(position)));
                        notificationDetailsFragment.setArguments(bundle);
                        Navigator.loadFragment(act, notificationDetailsFragment, R.id.content_home, true, "home");
                    }

                    @Override
                    public void onLongClick(int position) {
                        LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
                        View alertLayout = inflater.inflate(R.layout.message_dialog, null);
                        LinearLayout linear_parent = alertLayout.findViewById(R.id.linear_parent);
                        TextView tv_title = alertLayout.findViewById(R.id.tv_title);
                        TextView tv_message = alertLayout.findViewById(R.id.tv_message);
                        TextView tv_yes = alertLayout.findViewById(R.id.tv_yes);
                        TextView tv_no = alertLayout.findViewById(R.id.tv_no);

                        final MaterialDialog alert = new MaterialDialog(act).setContentView(alertLayout);

                        alert.show();
                        // Set after show so that tapping outside does not dismiss it; only the yes
                        // or no label closes it.
                        alert.setCanceledOnTouchOutside(false);

                        // Applies the app fonts to the dialog content, which is not part of
                        // mainLayout.
                        MainActivity.setTextFonts(linear_parent);

                        tv_title.setText(act.getString(R.string.ConfirmationLabel));
                        tv_message.setText(act.getString(R.string.DeleteThisNotification1Label));

                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                                // The dialog is dismissed before the request starts; position
                                // indexes messagesArrayList as it stands when yes is tapped.
                                DeleteMessage(position);
                            }
                        });

                        tv_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                    }
                });
        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Sends the chosen message's code with the user code. The response is read as the full message
     * list, and on success it replaces the local list, so the rows shown come from the server and
     * no local removal takes place.
     */
    private void DeleteMessage(int position) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<GetAllMessages>> call = CalorieAPICall.getCalorieAPIInterface().
                DeleteMessage(messagesArrayList.get(position).getCode(), mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<GetAllMessages>>() {
            @Override
            public void onResponse(Call<ArrayList<GetAllMessages>> call, Response<ArrayList<GetAllMessages>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", response.body().size() + "");
                        messagesArrayList.clear();
                        messagesArrayList.addAll(response.body());
                        setData();

                    }
                }
                // A failed status or null body leaves the deleted row still listed; only the
                // loading state is cleared.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetAllMessages>> call, Throwable t) {
                // On a network failure the list is left unchanged, and the layout is re-enabled so
                // the user can try again.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

}
