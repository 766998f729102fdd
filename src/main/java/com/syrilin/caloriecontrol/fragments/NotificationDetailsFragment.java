/*
 * Shows one message or one appointment in three text views below MainActivity's toolbar. onCreate
 * decodes whichever JSON argument is present into message or appointment, and onCreateView
 * inflates, binds and styles the views. On each start, onStart sets the toolbar title and fills
 * the views through setData. When both arguments are given, the title follows the appointment
 * while setData shows the message.
 */
package com.syrilin.caloriecontrol.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetAllCustomerAppointments;
import com.syrilin.caloriecontrol.models.GetAllMessages;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

/**
 * Shows one message (argument "GetAllMessages") or one appointment (argument
 * "GetAllCustomerAppointments"), each passed as JSON: a title, a date and a text.
 */
public class NotificationDetailsFragment extends Fragment {

    protected static final String TAG = NotificationDetailsFragment.class.getSimpleName();
    static NotificationDetailsFragment fragment;
    static FragmentActivity act;
    int[] XY;

    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.tv_message)
    TextView tv_message;

    /**
     * Each field stays null unless its argument is present and parses.
     */
    GetAllMessages message = null;
    GetAllCustomerAppointments appointment = null;

    public static NotificationDetailsFragment newInstance(FragmentActivity activity) {
        fragment = new NotificationDetailsFragment();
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

            if (getArguments() != null) {
                Gson gson = new Gson();
                // The two keys are parsed one after the other. A malformed JSON string throws into
                // the catch below, which only logs it. That field and any field not yet parsed
                // then stay null.
                if (getArguments().getString("GetAllMessages") != null)
                    message = gson.fromJson(getArguments().getString("GetAllMessages"), GetAllMessages.class);
                if (getArguments().getString("GetAllCustomerAppointments") != null)
                    appointment = gson.fromJson(getArguments().getString("GetAllCustomerAppointments"), GetAllCustomerAppointments.class);
            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.notification_details, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            MainActivity.setTextFonts(mainLayout);
            // Passing Typeface.BOLD also asks the view to draw bold strokes if tfBold has no bold
            // style of its own.
            tv_title.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();

        if (appointment != null) {
            MainActivity.title.setText(act.getString(R.string.MyAppointmentLabel));
        } else {
            MainActivity.title.setText(act.getString(R.string.NotificationsLabel));
        }
        // Runs on every start, so returning to the screen refills the views from the objects
        // already parsed, without parsing again.
        setData();
    }

    private void setData() {
        // The message wins when both are set. When neither is set, the views keep the text from
        // the layout.
        if (message != null) {
            tv_title.setText(message.getTitle());
            tv_date.setText(message.getMessageDate());
            // The details are HTML and are rendered as styled text. Null details leave the message
            // view as it was.
            if (message.getDetails() != null)
                tv_message.setText(Html.fromHtml(message.getDetails()));
        } else if (appointment != null) {
            // The appointment's status is its title, its visit time the date and its notes the text.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                // Any language other than "en" shows the Arabic status and visit time.
                tv_title.setText(appointment.getStatusEN());
                tv_date.setText(appointment.getVisitTimeStringEN());
            } else {
                tv_title.setText(appointment.getStatusAR());
                tv_date.setText(appointment.getVisitTimeStringAR());
            }
            // Notes go in as plain text, not HTML, and are the same in both languages.
            tv_message.setText(appointment.getNotes());
        }
    }
}
