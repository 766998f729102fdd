/*
 * Shows a calendar where the customer picks upcoming subscription days to postpone, then sends
 * them to the server. onStart sets the title and loads customer details. A successful details load
 * then loads the subscription dates, which become calendar events for days past the postpone lock,
 * plus a marker for today. Tapping an eligible day flips that event's selected flag. The done
 * button joins the selected days into one string and posts it; a reply of "1" shows a success
 * dialog whose OK button reruns onStart to reload. Each request shows the progress bar and
 * disables the layout until its callback runs.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Context;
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

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostponeCalendarFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = PostponeCalendarFragment.class.getSimpleName();
    /**
     * Static, so every instance shares these fields and each newInstance call overwrites them.
     */
    static PostponeCalendarFragment fragment;
    static FragmentActivity act;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    int datePosition = 0;
    /**
     * Shared day/month/year pattern used to parse server date strings, to format dates for
     * sending, and to cut the current time to midnight by formatting and then parsing it again.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    ArrayList<GetSubcriptionDates> subcriptionDatesArrayList = new ArrayList<>();
    /**
     * Holds one EventDay per eligible subscription day in add order, with each event's position
     * equal to its index, then today's marker last. The click handler relies on position equal to
     * index to find the event to toggle.
     */
    List<EventDay> events = new ArrayList<EventDay>();
    /**
     * Stays null until a details response with at least one entry arrives; isPostponeAllowed reads
     * the lock from it, so dates are only loaded after it is set.
     */
    Customer_GetDetails customer_getDetails = null;
    int[] XY;
    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;

    /**
     * Keeps the instance and the activity in static fields. onCreate sets act again to
     * getActivity().
     */
    public static PostponeCalendarFragment newInstance(FragmentActivity activity) {

        fragment = new PostponeCalendarFragment();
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
        } catch (Exception ex) {
            // Any failure here is only logged, so the session managers and screen size may stay
            // unset.
            Log.e(TAG + "  onCreate>>" + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null parent, so layout attributes on the XML root are not applied
            // against a container. ButterKnifeLite then fills the annotated view fields from this
            // tree.
            mainLayout = (RelativeLayout) inflater.inflate(
                    R.layout.postpone, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>" + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }

        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            MainActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start of the fragment, so each return reloads details and dates
        // and rebuilds the events, which drops any earlier selection.
        MainActivity.setupDefaultSettings();
        setTopBar();
        Customer_GetDetails();
    }

    @Override
    public void onClick(View view) {
    }

    @OnClick({R.id.tv_done})
    void tv_done() {
        // getSelectedDates returns an empty string when no day is selected, so that case shows the
        // snackbar instead of posting.
        if (getSelectedDates().length() > 0) {
            PostponeSubscription();
        } else {
            Snackbar.make(mainLayout, act.getString(R.string.SelectDatePostponeLabel), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the stored dates with the server list and rebuilds the calendar. On failure or an
     * empty body, the previous list and calendar stay as they were.
     */
    public void GetSubcriptionDates() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<GetSubcriptionDates>> call = CalorieAPICall.getCalorieAPIInterface().GetSubcriptionDates(mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<GetSubcriptionDates>>() {
            @Override
            public void onResponse(Call<ArrayList<GetSubcriptionDates>> call, Response<ArrayList<GetSubcriptionDates>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", "" + response.body().size());
                    // Clearing before addAll keeps repeated loads from piling up duplicate
                    // entries.
                    subcriptionDatesArrayList.clear();
                    subcriptionDatesArrayList.addAll(response.body());
                    setCalendarView();
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetSubcriptionDates>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });

    }

    private void setCalendarView() {
        // Events are rebuilt from scratch from the current list, so selections made before this
        // call are gone.
        events.clear();
        try {
            for (GetSubcriptionDates subcriptionDate : subcriptionDatesArrayList) {
                // Only days whose count from today is above the customer's lock get a marker. With
                // a lock of 2, a count of 3 passes and a count of 2 does not.
                if (isPostponeAllowed(subcriptionDate.getSubDate())) {
                    Date date = format.parse(subcriptionDate.getSubDate());
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    cal.setTime(date);
                    // Only editedBy values 0, 1 and 2 get a marker; any other value leaves the day
                    // unmarked and so not selectable.
                    if (subcriptionDate.getEditedBy() == 0 || subcriptionDate.getEditedBy() == 1 || subcriptionDate.getEditedBy() == 2) {
                        Date currentTime = format.parse(format.format(new Date()));
                        // Both sides are midnight of their day, so today itself fails the strict
                        // comparison and only later days are added.
                        if (currentTime.getTime() < date.getTime()) {
                            // events.size() before the add is the index this event will get, so
                            // the third event added gets position 2.
                            events.add(new EventDay(cal, R.drawable.not_edited_bg, -1, events.size()));
                        }
                    }
                }
            }

            Calendar Todaycal = Calendar.getInstance(Locale.ENGLISH);
            Todaycal.setTime(format.parse(format.format(new Date())));
            // Today's marker is added last with position -1. Its place keeps the other events'
            // indices intact, and -1 keeps the click handler from ever toggling it.
            events.add(new EventDay(Todaycal, R.drawable.today_bg, -1, -1));


        } catch (ParseException e) {
            // A parse error stops the loop, but the events gathered so far are still set on the
            // calendar below.
            e.printStackTrace();
        }


        calendarView.setEvents(events);
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                Log.d("onDayClick", "" + format.format(eventDay.getCalendar().getTime()));
                Log.d("getEditedBy", "" + eventDay.getPosition());
                int month = calendarView.getCurrentPageDate().get(Calendar.MONTH);
                int eventDayMonth = eventDay.getCalendar().get(Calendar.MONTH);
                if (eventDayMonth == month)// if allowed to select in current month avoid select days in next or pervious month
                {
                    String subDate = format.format(eventDay.getCalendar().getTime());
                    // Checked again on tap because the calendar lets the user click any day, not
                    // only the marked ones.
                    if (isPostponeAllowed(subDate)) {
                        // A null result means the tapped day has no subscription entry, so nothing
                        // is toggled.
                        GetSubcriptionDates getSubcriptionDates = GlobalFunctions.getSubcriptionDatesByDate(subcriptionDatesArrayList, format.format(eventDay.getCalendar().getTime()));
                        if (getSubcriptionDates != null) {
                            // Position -1, as on today's marker, or an index past the list end is
                            // ignored.
                            if (eventDay.getPosition() != -1 && events.size() > eventDay.getPosition()) {
                                EventDay day = events.get(eventDay.getPosition());
                                if (day.isSelected()) {
                                    day.setSelected(false);
                                } else {
                                    day.setSelected(true);
                                }
                                // The toggled event goes back at its own index, and setEvents
                                // redraws the calendar so the selection shows.
                                events.set(day.getPosition(), day);
                                calendarView.setEvents(events);
                            }
                        }
                    }
                }
            }
        });
    }

    private void setTopBar() {
        MainActivity.title.setText(act.getString(R.string.PostponeLabel));

    }

    /**
     * Returns true only when the day count from today's midnight to the given date is greater than
     * the customer's postpone lock. It returns false when the date string fails to parse.
     * customer_getDetails must already be loaded.
     */
    private boolean isPostponeAllowed(String subDate) {

        SimpleDateFormat destFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            long numberOfDays = GlobalFunctions.getUnitBetweenDates(destFormat.parse(destFormat.format(new Date())), destFormat.parse(subDate), TimeUnit.DAYS);
            Log.d("numberOfDays", "" + numberOfDays);
            Log.d("getPostponeDays", "" + customer_getDetails.getPostponeChangeLock());
            if (numberOfDays > customer_getDetails.getPostponeChangeLock())
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the customer record and keeps only the first element of the returned list. An empty
     * list leaves the record as it was and does not load dates.
     */
    public void Customer_GetDetails() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<Customer_GetDetails>> call = CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", "" + response.body().size());
                    if (response.body().size() > 0) {
                        customer_getDetails = response.body().get(0);
                        // This only queues the dates request, so the lines below hide the progress
                        // bar and re-enable the layout before the dates arrive.
                        GetSubcriptionDates();
                    }

                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetDetails>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Posts the user code with the comma-joined selected days. The plain response body is read
     * line by line, and only a body of exactly "1" counts as success.
     */
    private void PostponeSubscription() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ResponseBody> call = CalorieAPICall.getCalorieAPIInterface().PostponeSubscription(mSessionManager.getUserCode(), getSelectedDates());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null && response.body().byteStream() != null) {
                    Log.d("onResponse", "3");
                    String outResponse = "";
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        // Each line gets the platform line separator appended, so a body of "1"
                        // becomes "1\n" on Android. That is why the check below strips "\n" before
                        // comparing.
                        String newLine = System.getProperty("line.separator");
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append(newLine);
                        }
                        outResponse = out.toString();
                        Log.d("outResponse", "" + outResponse);
                    } catch (Exception ex) {
                        // A read error leaves outResponse as an empty string, which falls through
                        // to the failure snackbar.
                        ex.printStackTrace();
                    }


                    if (outResponse != null) {
                        if (outResponse.replaceAll("\n", "").equalsIgnoreCase("1")) {

                            final LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View dailogview = inflater.inflate(R.layout.message_dialog, null);

                            LinearLayout linearLayout = dailogview.findViewById(R.id.linear_parent);
                            TextView tv_title = dailogview.findViewById(R.id.tv_title);
                            TextView tv_ok = dailogview.findViewById(R.id.tv_ok);
                            final TextView tv_message = dailogview.findViewById(R.id.tv_message);
                            TextView tv_yes = dailogview.findViewById(R.id.tv_yes);
                            TextView tv_no = dailogview.findViewById(R.id.tv_no);

                            // Touching outside cannot close this dialog, so the OK button is its
                            // only way out.
                            final MaterialDialog alert = new MaterialDialog(act).setContentView(dailogview);
                            alert.show();
                            alert.setCanceledOnTouchOutside(false);
                            MainActivity.setTextFonts(linearLayout);
                            tv_title.setText(act.getString(R.string.MessageLabel));
                            tv_message.setText(act.getString(R.string.MealSuccessfullyPostponedLabel));

                            // The shared message layout is cut down to a single-button notice by
                            // hiding the title and the yes/no buttons.
                            tv_yes.setVisibility(View.GONE);
                            tv_no.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_ok.setVisibility(View.VISIBLE);

                            tv_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                    // Calling onStart directly reloads details and dates, so the
                                    // postponed days drop out and the selection is cleared.
                                    onStart();
                                }
                            });
                        } else {
                            Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                        }
                    }


                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Walks the events in list order and joins the date of each selected one with commas. Two
     * selections give two dd/MM/yyyy strings with one comma between them and no trailing comma,
     * and no selection gives an empty string. Today's marker is never selected because its -1
     * position keeps it out of toggling.
     */
    private String getSelectedDates() {
        String listSelectedDates = "";
        for (EventDay eventDay :
                events) {
            if (eventDay.isSelected()) {
                Log.d("tv_done", "" + format.format(eventDay.getCalendar().getTime()));
                if (listSelectedDates.length() > 0)
                    listSelectedDates += "," + format.format(eventDay.getCalendar().getTime());
                else
                    listSelectedDates = format.format(eventDay.getCalendar().getTime());
                Log.d("getSelectedDates", "" + listSelectedDates);
            }
        }
        return listSelectedDates;
    }
}
