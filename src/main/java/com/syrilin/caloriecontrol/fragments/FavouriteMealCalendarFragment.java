/*
 * Shows a calendar of subscription dates for one recipe, marking each date with a heart, and lets
 * the user open the food menu for a tapped date. onCreate decodes the recipe from the fragment
 * arguments, onCreateView binds the views and fills the legend and message, and onStart asks the
 * server for the dates through Retrofit. A successful response refills the shared list and turns
 * it into calendar events. Tapping a marked day in the shown month records its position in the
 * list and opens FoodMenuNewFragment with the recipe, the date and the whole list.
 */
package com.syrilin.caloriecontrol.fragments;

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
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.syrilin.caloriecontrol.models.Menu_GetCatRecipes;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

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

public class FavouriteMealCalendarFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = FavouriteMealCalendarFragment.class.getSimpleName();
    /**
     * Shared by every instance of the class; newInstance writes both fields.
     */
    static FavouriteMealCalendarFragment fragment;
    static FragmentActivity act;
    /**
     * The fields below are filled by ButterKnifeLite.bind in onCreateView and are null before it
     * runs.
     */
    @BindView(R.id.linear_today) LinearLayout linear_today;
    @BindView(R.id.linear_upcoming) LinearLayout linear_upcoming;
    @BindView(R.id.loading_progress) ProgressBar mloading;
    @BindView(R.id.menu_labels_right) FloatingActionMenu menu_labels_right;
    @BindView(R.id.calendarView) CalendarView calendarView;
    @BindView(R.id.tv_edited_by_calorie) TextView tv_edited_by_calorie;
    @BindView(R.id.tv_edited_by_you) TextView tv_edited_by_you;
    @BindView(R.id.tv_remaining_days) TextView tv_remaining_days;
    @BindView(R.id.tv_favourite_meal_message) TextView tv_favourite_meal_message;
    int[] screenSize;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    RelativeLayout mainLayout;
    /**
     * Index of the tapped date in subcriptionDatesArrayList, set by selectDate and passed on as
     * "datePosition"; stays at its last value when no item matches.
     */
    int datePosition = 0;
    /**
     * Locale.ENGLISH keeps ASCII digits whatever the device language, so formatted strings can
     * match the server's date strings in selectDate.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Decoded in onCreate and then used for the title, the request's recipe code and the arguments
     * of the next screen.
     */
    Menu_GetCatRecipes recipes = null;
    /**
     * Kept as one list object: each successful response clears it and adds the new items.
     */
    ArrayList<GetSubcriptionDates> subcriptionDatesArrayList = new ArrayList<>();

    /**
     * The activity and the instance are kept in static fields. onCreate sets act again to
     * getActivity().
     */
    public static FavouriteMealCalendarFragment newInstance(FragmentActivity activity) {
        fragment = new FavouriteMealCalendarFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            // Any exception in this block is logged and the rest is skipped, so the fields set
            // after the failing step stay null.
            screenSize = GlobalFunctions.getScreenWidthAndHeight(act);
        mSessionManager = new SessionManager(act);
        languageSeassionManager=new LanguageSeassionManager(act);
        if(getArguments()!=null){
            Gson gson = new Gson();
            if(getArguments().containsKey("Menu_GetCatRecipes")){
                // Gson decodes the JSON string the caller put in the arguments; without that key
                // recipes stays null.
                recipes = gson.fromJson(getArguments().getString("Menu_GetCatRecipes"), Menu_GetCatRecipes.class);
            }
        }
        } catch (Exception e) {
            android.util.Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated with no parent, so the root is returned as-is and only attached by the
            // fragment framework.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.food_calendar, null);
            // Binding must come before initViews, which uses the bound fields.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            android.util.Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * Returns early when inflation failed, leaving the views untouched.
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout == null) {
            return;
        }
        MainActivity.setTextFonts(mainLayout);
        // The today and upcoming sections and the menu are hidden, so only the calendar, its
        // legend and the message show.
        linear_today.setVisibility(View.GONE);
        linear_upcoming.setVisibility(View.GONE);
        // The legend reuses these two labels: red heart for dates still available, grey for dates
        // already added, matching the drawables chosen in setCalendarView.
        tv_edited_by_you.setText(act.getText(R.string.AvailableToAddLabel));
        tv_edited_by_you.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart_red_sm1,0,0,0);
        tv_edited_by_calorie.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart_grey_sm1,0,0,0);
        tv_edited_by_calorie.setText(act.getText(R.string.AlreadyAddedLabel));
        menu_labels_right.setVisibility(View.GONE);
        tv_favourite_meal_message.setVisibility(View.VISIBLE);
        // The "aaa" placeholder in the string resource becomes the English title when the language
        // is "en", the Arabic title for any other language.
        tv_favourite_meal_message.setText(act.getString(R.string.FavouriteMealMsgLabel).replace("aaa",languageSeassionManager.getLang().equalsIgnoreCase("en")?recipes.getTitleEn():recipes.getTitleAr()));
    }


    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        setTopBar();
        GetSubcriptionDates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void GetSubcriptionDates(){
        // The spinner shows and the layout stays disabled until one of the two callbacks undoes
        // both.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // The request is keyed by the user code and the recipe code turned into a string.
        CalorieAPICall.getCalorieAPIInterface().GetFavoriteMealDates(mSessionManager.getUserCode(),recipes.getCode() + "").enqueue(new Callback<ArrayList<GetSubcriptionDates>>() {
            @Override
            public void onResponse(Call<ArrayList<GetSubcriptionDates>> call, Response<ArrayList<GetSubcriptionDates>> response) {
                // On an unsuccessful status or an empty body the old list and calendar markers
                // stay as they were.
                if(response.isSuccessful()&&response.body()!=null){
                    Log.d("body", response.body().size()+"");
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

    private void setCalendarView(){

        List<EventDay> events = new ArrayList<>();

        try {
            // Each date becomes one EventDay whose last argument is the count before adding, so
            // events are numbered 0, 1, 2 in list order; the first three dates get 0, 1 and 2.
            for(GetSubcriptionDates item: subcriptionDatesArrayList) {
                Date date = format.parse(item.getSubDate());
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTime(date);
                // Dates already added get the grey heart, the rest the red one.
                if(item.isAddedBefore()){
                    events.add(new EventDay(calendar, R.drawable.heart_grey_sm,-1,events.size()));
                }else {
                    events.add(new EventDay(calendar, R.drawable.heart_red_sm,-1,events.size()));

                }


            }
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTime(format.parse(format.format(new Date())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Replaces any markers set by an earlier response.
        calendarView.setEvents(events);

        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                Log.d("onDayClick", format.format(eventDay.getCalendar().getTime()));
                Calendar cMonth=calendarView.getCurrentPageDate();
                int currentMonth =cMonth.get(Calendar.MONTH);
                Calendar onClickMonth=eventDay.getCalendar();
                int clickedMonth =onClickMonth.get(Calendar.MONTH);
                Log.d("cMonth", currentMonth+"");
                Log.d("on click month", clickedMonth+"");
                // The grid also shows days of neighbouring months; taps on those are ignored by
                // comparing the tapped day's month with the month of the page shown.
                if(clickedMonth !=currentMonth){
                    return;
                }
                // Only days with an event carry an image, so a day without one has no subscription
                // and the user gets a message instead.
                if(eventDay.getImageDrawable()!=null){
                    int imageResource = (int) eventDay.getImageDrawable();
                    Log.d("onDayClick", act.getResources().getResourceName(imageResource));
                    // selectDate must run before datePosition is read into the bundle below.
                    selectDate(format.format(eventDay.getCalendar().getTime()));
                    Fragment fragment = FoodMenuNewFragment.newInstance(act);
                    Bundle bndl = new Bundle();
                    bndl.putInt("datePosition",datePosition);
                    bndl.putBoolean("isMyAccount", false);
                    Gson gson = new Gson();
                    bndl.putString("Menu_GetCatRecipes", gson.toJson(recipes));
                    bndl.putString("SubDate", format.format(eventDay.getCalendar().getTime())+"");
                    // The list goes out with the selected and today flags just set by selectDate.
                    bndl.putString("GetSubcriptionDates", gson.toJson(subcriptionDatesArrayList));
                    fragment.setArguments(bndl);
                    Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
                }else {
                   Snackbar.make(mainLayout,act.getString(R.string.NoValidSubscriptionLabel),Snackbar.LENGTH_LONG).show();
                }

            }

        });
    }

    private void setTopBar() {
        // Without a decoded recipe the title is left as it was.
        if(recipes!=null){
            MainActivity.title.setText(languageSeassionManager.getLang().equalsIgnoreCase("en") ? recipes.getTitleEn() : recipes.getTitleAr());
        }
        GetSubcriptionDates();

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Clears the selected flag on every item and sets it on each item whose date string equals the
     * argument, ignoring case; if several match, datePosition ends at the last one.
     */
    private void selectDate(String date){

        for(int i=0;i<subcriptionDatesArrayList.size();i++){
            GetSubcriptionDates item = subcriptionDatesArrayList.get(i);
            item.setSelected(false);
            if(date.equalsIgnoreCase(item.getSubDate())){
                datePosition=i;
                item.setSelected(true);
            }
            // Marks an item as today when its date string equals today formatted the same way;
            // this loop never clears the flag.
            if(format.format(new Date()).equalsIgnoreCase(item.getSubDate())){
              item.setToday(true);
            }
            subcriptionDatesArrayList.set(i,item);

        }
    }


}
