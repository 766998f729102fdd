/*
 * Shows the customer's subscription days on a month calendar, marking each day by delivery state,
 * by who edited it and by whether it lies after today, and opens that day's menu when a marked day
 * of the shown month is tapped. onStart drives the screen: it sets the shared MainActivity header
 * and home-page toggle, asks the server for the subscription dates, and fills the start, end and
 * remaining-days line from a cached customer record or from a second request. Each request shows
 * the progress bar and disables the layout until its callback runs. The fetched dates list stays
 * in the fragment and is handed to the menu screen as JSON, together with the tapped date's index.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodCalendarFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = FoodCalendarFragment.class.getSimpleName();
    /**
     * Set by newInstance, and again by onCreate to getActivity(), since a fragment recreated by
     * the system skips newInstance.
     */
    static FragmentActivity act;
    /**
     * Last instance made by newInstance; it is static, so every instance of this class shares it.
     */
    static FoodCalendarFragment fragment;
    int[] screenSize;
    LanguageSeassionManager languageSeassionManager;
    RelativeLayout mainLayout;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    /**
     * Index in subcriptionDatesArrayList of the last tapped date, set by selectDate and passed to
     * the menu screen; it keeps its old value when the tapped date matches no entry.
     */
    int datePosition = 0;
    SessionManager mSessionManager;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    /**
     * One pattern serves three uses: parsing the server's dates, the strings compared in
     * selectDate, and the SubDate passed on. All three must agree on dd/MM/yyyy.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    @BindView(R.id.fab_favourite)
    com.github.clans.fab.FloatingActionButton fab_favourite;
    @BindView(R.id.fab_postpone)
    com.github.clans.fab.FloatingActionButton fab_postpone;
    @BindView(R.id.tv_remaining_days)
    TextView tv_remaining_days;


    /**
     * Customer record taken from the first element of the Customer_GetDetails reply; while it is
     * non-null, onStart reuses it instead of asking the server again.
     */
    Customer_GetDetails customer_getDetails = null;
    /**
     * Replaced as a whole on each successful dates reply; setCalendarView, selectDate and the
     * day-click handler all read this same list.
     */
    ArrayList<GetSubcriptionDates> subcriptionDatesArrayList = new ArrayList<>();


    /**
     * Stores the given activity in the static act and the new fragment in the static fragment; no
     * arguments bundle is set here.
     */
    public static FoodCalendarFragment newInstance(FragmentActivity context) {
        fragment = new FoodCalendarFragment();
        act = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            // Any exception while reading the screen size or creating the session managers is
            // logged and leaves the fields after it null.
            screenSize = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Inflated with no parent, so the root's layout params are not resolved against the
            // container; on any exception mainLayout may stay null and is still returned.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.food_calendar, null);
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


        }
    }

    @Override
    public void onStart() {
        super.onStart();

            MainActivity.setupDefaultSettings();
            MainActivity.img_home.setVisibility(View.VISIBLE);
            MainActivity.tv_postpone.setVisibility(View.INVISIBLE);

        // Session frag type 4 marks this screen as the app's home page; the icon and dialog texts
        // offer to set it when it is not, and to remove it when it is.
        if (mSessionManager.getFragType()!=4)
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        else {

                MainActivity.tv_home_msg.setText(act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
                MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
                MainActivity.img_home.setImageResource(R.drawable.not_home_circle);
            }
            MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MainActivity.relative_dialog.setVisibility(View.GONE);
                    // toggle whether this screen is the home page
                    if (mSessionManager.getFragType()!=4) {
                        mSessionManager.setFragType(4);
                    } else {

                            mSessionManager.setFragType(2);
                        }

                    // Restarts MainActivity with the new type as the fragType extra, fading
                    // between the two, and finishes the current activity so the change takes
                    // effect through a fresh start.
                    startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                    act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    act.finish();
                }
            });

            setTopBar();
            GetSubcriptionDates();

        // Only the first onStart, or one after a failed or empty details reply, asks the server;
        // later starts reuse the cached record.
        if (customer_getDetails!=null)
        {
            getRemainingDays(customer_getDetails);
        }
        else
            Customer_GetDetails();


    }

    @OnClick(R.id.fab_postpone)
    void fab_postpone() {

        Navigator.loadFragment(act,PostponeCalendarFragment.newInstance(act) , R.id.content_home, true, "home");

    }

    @OnClick(R.id.fab_favourite)
    void fab_favourite() {
        // MealListFragment reads the isFavourite flag from its arguments.
        Fragment mFragment= MealListFragment.newInstance(act);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFavourite",true);
        mFragment.setArguments(bundle);

        Navigator.loadFragment(act,mFragment , R.id.content_home, true, "home");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

    }


    public void GetSubcriptionDates() {


        // The progress bar and disabled layout stay until the callback runs. Both outcomes restore
        // them, but only a successful non-null reply redraws the calendar, so a failure leaves the
        // earlier marks in place.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetSubcriptionDates(mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<GetSubcriptionDates>>() {

            @Override
            public void onResponse(Call<ArrayList<GetSubcriptionDates>> call, Response<ArrayList<GetSubcriptionDates>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", "" + response.body().size());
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

    /**
     * Builds one EventDay per subscription date and then one for today, and sets them all on the
     * calendar in one call, replacing earlier marks. Each event's position is its index in events
     * at the moment it is added; today's mark gets -1 so the click handler can tell it apart.
     */
    private void setCalendarView() {
        List<EventDay> events = new ArrayList<>();
        try {
        for (GetSubcriptionDates item: subcriptionDatesArrayList
             ) {
            // Server dates must be dd/MM/yyyy. A date that fails to parse throws ParseException,
            // which ends the loop and skips today's mark, while the events added so far are still
            // shown.
            Date date = format.parse(item.getSubDate());
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTime(date);


            // Delivered days use black text and the delivered drawables whatever editedBy holds.
            // Undelivered days pick a drawable by editedBy 0, 1 or 2 with white text, and any
            // other editedBy value adds no event for that day.
            if (item.getIsDelivered())
            {
                // Formatting and then parsing the current time drops the time of day, giving
                // today's midnight; a date counts as upcoming only when strictly later. For
                // example, tomorrow's date parses to a later midnight and gets delivered_bg, while
                // today's own date equals midnight and gets delivered_bg_old.
                if(format.parse(format.format(new Date())).getTime()<date.getTime())
                    events.add(new EventDay(calendar, R.drawable.delivered_bg, Color.BLACK,events.size()));
                else
                    events.add(new EventDay(calendar, R.drawable.delivered_bg_old, Color.BLACK,events.size()));
            }
            else
            {
                if(item.getEditedBy()==0)
                {
                    if(format.parse(format.format(new Date())).getTime()<date.getTime())
                        events.add(new EventDay(calendar, R.drawable.not_edited_bg, Color.WHITE,events.size()));
                    else
                        events.add(new EventDay(calendar, R.drawable.not_edited_bg_old, Color.WHITE,events.size()));

                }
                else  if(item.getEditedBy()==1)
                {
                    if(format.parse(format.format(new Date())).getTime()<date.getTime())
                        events.add(new EventDay(calendar, R.drawable.edited_by_me, Color.WHITE,events.size()));
                    else
                        events.add(new EventDay(calendar, R.drawable.edited_by_me_old, Color.WHITE,events.size()));

                }
                else if(item.getEditedBy()==2)
                {
                    if(format.parse(format.format(new Date())).getTime()<date.getTime())
                        events.add(new EventDay(calendar, R.drawable.edited_by_calorie, Color.WHITE,events.size()));
                    else
                        events.add(new EventDay(calendar, R.drawable.edited_by_calorie_old, Color.WHITE,events.size()));

                }
            }




        }
            // Today's mark is added after every subscription day, at today's midnight, so today
            // can carry both a subscription mark and this one.
            Date date = format.parse(format.format(new Date()));
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTime(date);
            events.add(new EventDay(calendar, R.drawable.today_bg, Color.WHITE,-1));


        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendarView.setEvents(events);

        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {

                Log.d("onDayClick", "" + format.format(eventDay.getCalendar().getTime()));
                int cMonth = calendarView.getCurrentPageDate().get(Calendar.MONTH);
                int clickedMonth = eventDay.getCalendar().get(Calendar.MONTH);
                Log.d("cMonth", "" + cMonth);
                Log.d("on click month", "" + clickedMonth);

                // Only taps on days of the month now shown are handled; taps on neighbouring-month
                // days that the grid also draws are ignored without a message.
                if (clickedMonth == cMonth) {
                    // Today's own mark (position -1) comes first only when today is no
                    // subscription day.
                    if (eventDay.getImageDrawable() != null && eventDay.getPosition() != -1)
                    {
                        Log.d("onDayClick", "" + act.getResources().getResourceName((int) eventDay.getImageDrawable()));

                        // selectDate must run before the bundle is built, because it sets
                        // datePosition to the tapped date's index.
                        selectDate(format.format(eventDay.getCalendar().getTime()));

                        Fragment mFragment = FoodMenuNewFragment.newInstance(act);
                        Bundle bundle = new Bundle();
                        bundle.putInt("datePosition", datePosition);
                        bundle.putString("SubDate", "" + format.format(eventDay.getCalendar().getTime()));
                        // The whole dates list, including the selected and today flags just set by
                        // selectDate, goes to the menu screen as a Gson JSON string.
                        bundle.putString("GetSubcriptionDates", new Gson().toJson(subcriptionDatesArrayList));

                        mFragment.setArguments(bundle);

                        Navigator.loadFragment(act,mFragment , R.id.content_home, true, "home");



                    }
                    else
                    {
                        // Reached for a day with no subscription mark or for today's own mark.
                        Snackbar.make(mainLayout, act.getString(R.string.NoValidSubscriptionLabel), Snackbar.LENGTH_LONG).show();
                    }

                }


            }
        });




    }


/**
 * Besides setting the header title, this starts a subscription-dates request through
 * GetSubcriptionDates.
 */
private void setTopBar() {

    MainActivity.title.setText(act.getString(R.string.FoodMenuLabel));
    GetSubcriptionDates();
}

    /**
     * Clears selected on every entry, then marks each entry whose date string equals the given
     * one, ignoring case; with duplicates the last match sets datePosition. Each entry dated today
     * gets its today flag set, and this method never clears that flag. set(i, item) writes back
     * the same object.
     */
    private void selectDate(String date) {

        for (int i = 0; i < subcriptionDatesArrayList.size(); i++) {
            GetSubcriptionDates item = subcriptionDatesArrayList.get(i);
            item.setSelected(false);
            if (date.equalsIgnoreCase(item.getSubDate())) {
                datePosition=i;
                item.setSelected(true);
            }
            if(format.format(new Date()).equalsIgnoreCase(item.getSubDate()))
                item.setToday(true);

            subcriptionDatesArrayList.set(i, item);
        }

    }



    public void Customer_GetDetails() {


        // Unlike the dates request, this callback restores the progress bar and layout before it
        // reads the reply. An empty list leaves the cache null, so the next onStart asks again.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<Customer_GetDetails>>() {

            @Override
            public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", "" + response.body().size());
                    Log.d("tv_remaining_days", "1");

                    if (response.body().size()>0) {
                        Log.d("tv_remaining_days", "2");
                        customer_getDetails = response.body().get(0);
                        getRemainingDays(customer_getDetails);

                    }

                }


            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetDetails>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });


    }

    /**
     * Start date, end date and remaining count are inserted as the record gives them, with no
     * formatting; the whole string is parsed as HTML, so the values become part of the markup.
     */
    private void getRemainingDays(Customer_GetDetails customer_getDetails) {
        Log.d("tv_remaining_days", "abc");

        // Labels are grey, dates brown, and the remaining count bold green; &nbsp; keeps each
        // label joined to its value.
        tv_remaining_days.setText(Html.fromHtml("<font color=\"#515151\">" + act.getString(R.string.StartedLabel) + "&nbsp;:&nbsp;" + "</font>" + "<font color=\"#6f572b\">" + customer_getDetails.getSubStartDate() + "</font>" +
                ",&nbsp;" + "<font color=\"#515151\">" + act.getString(R.string.EndLabel) + "&nbsp;:&nbsp;" + "</font>" + "<font color=\"#6f572b\">" + customer_getDetails.getSubEndDate() + "</font>" +
                ",&nbsp;" + "<font color=\"#515151\">" + act.getString(R.string.RemainingLabel) + "&nbsp;:&nbsp;" + "</font>" +
                "<font color=\"#29A141\"><b>" + customer_getDetails.getRemainingDays()  + "&nbsp;" + act.getString(R.string.DaysLabel)+"</b></font>"));
    }

}
