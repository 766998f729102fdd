/*
 * Shows one subscription day's meals in an Android fragment. The view is either a horizontal date
 * strip, a list of meal types with their recipes and a fat, carb, protein, fiber and kcal bar, or,
 * after the activity's swipe icon is tapped, a ViewPager2 with one page per date. Loading runs as
 * a chain of Retrofit callbacks from onStart: DeliveryTime, setAddressColor (fetching addresses
 * when none are cached), Customer_GetDetails, Menu_GetMealTypes, then Customer_GetCustDateMenu,
 * which fills the lists and calls setData. Adapter callbacks edit the shared lists
 * mealTypesArrayList and catRecipesArrayList and send the changes. On a reply of 1 they re-fetch
 * the day and call refreshFragment.
 */
package com.syrilin.caloriecontrol.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrilin.caloriecontrol.CalorieConstant;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.AddMealPageNewAdapter;
import com.syrilin.caloriecontrol.adapters.FoodMenuGridAdapter;
import com.syrilin.caloriecontrol.adapters.FoodMenuSwipeAdapter;
import com.syrilin.caloriecontrol.adapters.MyMealHeaderNewAdapter;
import com.syrilin.caloriecontrol.adapters.MyMealsNewAdapter;
import com.syrilin.caloriecontrol.adapters.SubDateNewAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetCustDateMenu;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.models.DeliveryTime;
import com.syrilin.caloriecontrol.models.GetCustomerAddress;
import com.syrilin.caloriecontrol.models.GetRecipeQuantities;
import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.syrilin.caloriecontrol.models.Menu_GetCatRecipes;
import com.syrilin.caloriecontrol.models.Menu_GetCategories;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodMenuNewFragment extends Fragment {

    /**
     * Log tag prefix for the catch blocks of onCreate and onCreateView, whose entries append a
     * source position read from the current thread's stack trace.
     */
    protected static final String TAG = FoodMenuNewFragment.class.getSimpleName();
    /**
     * held statically and replaced by every newInstance call. onCreate sets act again from
     * getActivity, and onEditClick hands this instance to MainActivity.
     */
    static FragmentActivity act;
    /**
     * Written by newInstance and returned from it; each call replaces it with the newest instance.
     */
    static FoodMenuNewFragment fragment;
    /**
     * mAdapterDates holds the SubDateNewAdapter built by setDatesData. mAdapterFoodMenuGrid holds
     * the FoodMenuSwipeAdapter for swipe mode; setData reuses it while it is not null and the
     * fragment has not stopped, and selectDate notifies it after clearing a day's meals.
     */
    RecyclerView.Adapter mAdapterDates, mAdapterFoodMenuGrid;
    /**
     * Row of the five nutrient totals. selectDate hides it for a new date, and
     * Customer_GetCustDateMenu, onStart with loaded data, and list mode in setData show it again.
     */
    @BindView(R.id.linear_cal)
    LinearLayout linear_cal;
    /**
     * Rating overlay: showRatingDialog shows it, while tv_cancel and a successful SetRating hide
     * it.
     */
    @BindView(R.id.relative_rating)
    RelativeLayout relative_rating;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * The five stars work as one bar: setRatings draws the first ratingValue of them with fav and
     * the rest with faved.
     */
    @BindView(R.id.img_star1)
    ImageView img_star1;
    @BindView(R.id.img_star2)
    ImageView img_star2;
    @BindView(R.id.img_star3)
    ImageView img_star3;
    @BindView(R.id.img_star4)
    ImageView img_star4;
    @BindView(R.id.img_star5)
    ImageView img_star5;
    /**
     * Free text that SetRating sends, trimmed, together with ratingValue; the touch listeners in
     * showRatingDialog let it scroll inside scroll_view.
     */
    @BindView(R.id.et_notes)
    EditText et_notes;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    /**
     * Filled by getRemainingDays with the subscription start, end and remaining days, and emptied
     * when selectDate switches to another date.
     */
    @BindView(R.id.tv_remaining_days)
    TextView tv_remaining_days;
    /**
     * Visible while a request runs, together with a disabled mainLayout. pageChangeCallback
     * ignores page changes while it is visible, so page moves made during a load do not start
     * another date change.
     */
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    /**
     * A vertical manager for the meal type list and a horizontal one for the date strip, both set
     * once in initViews.
     */
    LinearLayoutManager mLayoutManager, mLayoutManagerDates;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.my_recycler_view_dates)
    RecyclerView my_recycler_view_dates;
    @BindView(R.id.tv_daily_total)
    TextView tv_daily_total;
    @BindView(R.id.tv_temp)
    TextView tv_temp;
    /**
     * Divider shown above the locked-day message; setData hides both when the day may still be
     * changed.
     */
    @BindView(R.id.tv_line_temp)
    TextView tv_line_temp;
    /**
     * Shows AlreadyPreparedLabel with the first changeable date put in for the placeholder aaa.
     */
    @BindView(R.id.tv_ad_edit_delete_msg)
    TextView tv_ad_edit_delete_msg;
    /**
     * List adapter for meal types, replaced each time setData runs in list mode; the
     * alternative-menu makeMealData notifies it directly.
     */
    MyMealHeaderNewAdapter mAdapter;
    @BindView(R.id.tv_fat)
    TextView tv_fat;
    @BindView(R.id.tv_carb)
    TextView tv_carb;
    @BindView(R.id.tv_pro)
    TextView tv_pro;
    @BindView(R.id.tv_ferb)
    TextView tv_ferb;
    @BindView(R.id.tv_kcal)
    TextView tv_kcal;
    /**
     * Swipe mode pager with one page per entry of subcriptionDatesArrayList, driven by
     * mAdapterFoodMenuGrid.
     */
    @BindView(R.id.view_pager)
    ViewPager2 view_pager;
    /**
     * Root view from onCreateView. DisableLayout and EnableLayout act on it around each request,
     * and every Snackbar is anchored to it.
     */
    RelativeLayout mainLayout;
    /**
     * Day format used to mark today in selectDate and to write the first changeable date. Today is
     * marked only when a date string from the server matches this exact dd/MM/yyyy text, ignoring
     * case.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Selected star count, 0 to 5. It is set from the item's saved rating when the overlay opens,
     * changed by the star clicks and sent by SetRating.
     */
    int ratingValue = 0;
    /**
     * Dates for the strip and the swipe pages. After a day menu loads, makeMealData stores that
     * day's meal types in the entry at datePosition, which is what the swipe adapter shows.
     */
    ArrayList<GetSubcriptionDates> subcriptionDatesArrayList = new ArrayList<>();
    /**
     * Meal types of the selected day. Each carries its menu items, categories, alternative items
     * for adding, and the add and edit flags the list adapter reads. An empty list tells onStart
     * to reload through DeliveryTime.
     */
    ArrayList<Menu_GetMealTypes> mealTypesArrayList = new ArrayList<>();
    /**
     * Flat list of the day's recipes as returned by Customer_GetCustDateMenu. setDailyTotalData
     * sums it, and its first entry gives the day and week index sent by Alternative_GetDayMenu and
     * Day_AddRecipe.
     */
    ArrayList<Customer_GetCustDateMenu> catRecipesArrayList = new ArrayList<>();
    /**
     * Targets, tolerance and lock days of the customer, taken from the first entry of the
     * Customer_GetDetails reply. It stays null until then, and while it is null setDailyTotalData
     * draws nothing.
     */
    Customer_GetDetails customer_getDetails = null;
    /**
     * First entry of the DeliveryTime reply for subDate, passed to the list adapter; while it is
     * null, setAddressColor keeps the default background.
     */
    DeliveryTime deliveryTime = null;
    /**
     * Index of the selected date in subcriptionDatesArrayList, read from the arguments or set by
     * selectDate. makeMealData and setData index the list with it, so it must stay within the
     * list's size.
     */
    int datePosition = 0;
    /**
     * Kcal total from the last setDailyTotalData run, including any previewed item;
     * isMaxToleranceExceed compares against this value.
     */
    double currentTotaCal = 0;
    boolean isAdd = true;
    /**
     * Chooses the date source: subscription dates when true, the dates of the recipe in recipes
     * when false.
     */
    boolean isMyAccount = true;
    /**
     * True while the swipe pager is shown instead of the list. It is toggled by the activity's
     * swipe icon and read by onStart, selectDate and setData.
     */
    boolean isFoodMenuSwipeVisible = false;
    /**
     * Set by onStop so the next swipe-mode setData builds a new FoodMenuSwipeAdapter instead of
     * notifying the old one; setData clears it again.
     */
    boolean isStopped = false;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Selected day as dd/MM/yyyy text, sent with the day requests and parsed by the lock checks.
     * onAddressClick needs it to be non-empty.
     */
    String subDate = "";
    SessionManager mSessionManager;
    /**
     * Item being previewed. setDailyTotalData leaves out the catRecipesArrayList entry with its
     * recipe code and adds its calculated amounts instead; null means plain totals.
     */
    Customer_GetCustDateMenu menuDailyTotal = null;
    /**
     * Addresses cached by GetAllCustomerAddresses; setAddressColor matches the delivery address
     * against their order.
     */
    ArrayList<GetCustomerAddress> customerAddressArrayList = new ArrayList<>();
    /**
     * Background drawable handed to MyMealHeaderNewAdapter. It is set by setAddressColor or by an
     * ADDRESS_CODE result, and used only when setData next builds the adapter.
     */
    int addressDrawableBg = R.drawable.address_default_bg;
    int[] XY;
    /**
     * Recipe passed as JSON in the arguments. GetFavoriteMealDates sends its code, so it must be
     * present when isMyAccount is false.
     */
    Menu_GetCatRecipes recipes = null;
    /**
     * In swipe mode, a page swipe selects that page's date through selectDate and then scrolls the
     * strip to the new datePosition.
     */
    ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Skipped while loading, so page changes that arrive during a running load do not
            // restart it.
            if (mloading.getVisibility() != View.VISIBLE) {
                selectDate(subcriptionDatesArrayList.get(position).getSubDate(), false);
                my_recycler_view_dates.scrollToPosition(datePosition);
            }

        }
    };

    /**
     * Stores the activity and the new instance in the static fields; onCreate then replaces act
     * with the attached activity.
     */
    public static FoodMenuNewFragment newInstance(FragmentActivity act) {
        fragment = new FoodMenuNewFragment();
        FoodMenuNewFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // Any exception here is only logged, so the fields read from the arguments keep whatever
        // they held when it was thrown.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            // Arguments may carry SubDate, datePosition, a JSON list under GetSubcriptionDates,
            // isMyAccount and a JSON recipe under Menu_GetCatRecipes. Bundle.getString returns
            // null for a missing SubDate, and that null then replaces the empty default.
            if (getArguments() != null) {
                subDate = getArguments().getString("SubDate");
                if (getArguments().containsKey("datePosition"))
                    datePosition = getArguments().getInt("datePosition", 0);

                if (getArguments().containsKey("GetSubcriptionDates")) {
                    String json = getArguments().getString("GetSubcriptionDates");
                    // The TypeToken keeps the element type that erasure removes, so Gson builds
                    // GetSubcriptionDates objects rather than generic maps.
                    Type listType = new TypeToken<ArrayList<GetSubcriptionDates>>() {
                    }.getType();
                    // A list given here lets initViews draw the strip at once and skip the dates
                    // request.
                    subcriptionDatesArrayList = new Gson().fromJson(json, listType);
                }
                if (getArguments().containsKey("isMyAccount"))
                    isMyAccount = getArguments().getBoolean("isMyAccount");


                if (getArguments().containsKey("Menu_GetCatRecipes"))
                    recipes = new Gson().fromJson(getArguments().getString("Menu_GetCatRecipes"), Menu_GetCatRecipes.class);

            }
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Inflated without a parent, so the root's layout attributes are not resolved against
            // container. The cast needs the layout's root to be a RelativeLayout.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.food_menu_new, null);
            // Binding must come before initViews, which uses the bound views; it also attaches the
            // @OnClick handlers below.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
        return mainLayout;
    }

    /**
     * Sets up both recycler views, then either shows the dates from the arguments or requests
     * them. On the request path, a date is selected only when the reply arrives.
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            mLayoutManagerDates = new LinearLayoutManager(act);
            mLayoutManagerDates.setOrientation(LinearLayoutManager.HORIZONTAL);
            my_recycler_view_dates.setLayoutManager(mLayoutManagerDates);
            my_recycler_view_dates.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(mainLayout);

            // tv_daily_total gets the bold face after the general font pass over the layout.
            tv_daily_total.setTypeface(MainActivity.tfBold, Typeface.BOLD);

            // Passed-in dates are shown as they are and scrolled to datePosition, without
            // selectDate marking a selection or today.
            if (subcriptionDatesArrayList.size() > 0) {
                setDatesData();
                my_recycler_view_dates.scrollToPosition(datePosition);
            } else {
                // The fetched dates come back through selectDate with isToday true, which keeps
                // any loaded day data.
                if (isMyAccount)
                    GetSubcriptionDates();
                else
                    GetFavoriteMealDates();
            }

        }
    }

    /**
     * Runs on each start and also when selectDate calls it directly. It resets the shared
     * MainActivity toolbar for this screen and then either redraws or starts loading the day.
     */
    @Override
    public void onStart() {
        super.onStart();

        MainActivity.setupDefaultSettings();
        // Tab 4 marks this screen for MainActivity.setTabs.
        MainActivity.tabNumber = 4;
        MainActivity.setTabs();
        MainActivity.img_swipe_food.setVisibility(View.VISIBLE);
        MainActivity.title.setVisibility(View.GONE);
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_home.setVisibility(View.VISIBLE);
        if (isFoodMenuSwipeVisible)
            MainActivity.img_swipe_food.setImageResource(R.drawable.edit_icon_red);
        else
            MainActivity.img_swipe_food.setImageResource(R.drawable.meal_icon_blue);

        // Fragment type 3 shows the remove-from-home texts and icon; any other type shows the
        // plain home icon.
        if (mSessionManager.getFragType() != 3)
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        else {
            MainActivity.tv_home_msg.setText(act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);
        }

        MainActivity.relative_sub_date.setVisibility(View.VISIBLE);
        MainActivity.tv_sub_date.setText(GlobalFunctions.getSubDate(subDate));

        // Confirming the home dialog flips the stored fragment type between 3 and 2. It then
        // starts a new MainActivity with that type as the fragType extra and finishes the current
        // activity with a fade.
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                if (mSessionManager.getFragType() != 3)
                    mSessionManager.setFragType(3);
                else
                    mSessionManager.setFragType(2);

                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });
        // When coming back with the day already loaded, the remaining days and totals are drawn
        // again from memory, keeping a previewed item if one was set.
        if (catRecipesArrayList.size() > 0 && customer_getDetails != null) {
            linear_cal.setVisibility(View.VISIBLE);
            getRemainingDays(customer_getDetails);
            setDailyTotalData(menuDailyTotal);
        }

        // Loaded meal types are only redrawn; otherwise DeliveryTime starts the request chain that
        // ends in setData.
        if (mealTypesArrayList.size() > 0) {
            setData();
        } else {
            DeliveryTime();
        }
    }

    /**
     * Registering even an empty click handler makes the view clickable, so taps on the overlay are
     * consumed there rather than reaching views under it.
     */
    @OnClick(R.id.relative_rating)
    void relative_rating() {

    }

    /**
     * A clickable tv_temp likewise takes its taps and does nothing with them.
     */
    @OnClick(R.id.tv_temp)
    void tv_temp() {

    }

    /**
     * Closes the overlay without sending anything; ratingValue and the note stay until the overlay
     * is opened again.
     */
    @OnClick(R.id.tv_cancel)
    void tv_cancel() {
        relative_rating.setVisibility(View.GONE);
    }

    /**
     * Each star sets ratingValue to its own number and redraws; nothing is sent until tv_submit is
     * clicked.
     */
    @OnClick(R.id.img_star1)
    void img_star1() {
        ratingValue = 1;
        setRatings();
    }

    @OnClick(R.id.img_star2)
    void img_star2() {
        ratingValue = 2;
        setRatings();
    }

    @OnClick(R.id.img_star3)
    void img_star3() {
        ratingValue = 3;
        setRatings();
    }

    @OnClick(R.id.img_star4)
    void img_star4() {
        ratingValue = 4;
        setRatings();
    }

    @OnClick(R.id.img_star5)
    void img_star5() {
        ratingValue = 5;
        setRatings();
    }

    /**
     * Creates a new date adapter on each call. Tapping a date calls selectDate with isToday false,
     * which clears and reloads the day.
     */
    private void setDatesData() {
        // Hidden first and shown again only if there are dates, so an empty list leaves the strip
        // gone.
        my_recycler_view_dates.setVisibility(View.GONE);
        if (subcriptionDatesArrayList.size() > 0) {
            my_recycler_view_dates.setVisibility(View.VISIBLE);
        }
        mAdapterDates = new SubDateNewAdapter(act, subcriptionDatesArrayList, isMyAccount, new SubDateNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectDate(subcriptionDatesArrayList.get(position).getSubDate(), false);
            }
        });
        my_recycler_view_dates.setAdapter(mAdapterDates);

    }

    /**
     * Marks subDate as selected in the strip. With isToday true, which comes from a dates reply,
     * it also flags today and only scrolls. With false, which comes from a tap, a swipe or the
     * mode toggle, it clears the day's lists and calls setData and onStart, which reload the day
     * through DeliveryTime.
     */
    private void selectDate(String subDate, boolean isToday) {
        // In swipe mode the spinner covers the reload. Clearing the date's cached meal types is
        // posted to the pager's message queue, so it runs after this method returns and uses
        // subDate as passed in.
        if (isFoodMenuSwipeVisible) {
            mloading.setVisibility(View.VISIBLE);
            GlobalFunctions.DisableLayout(mainLayout);

               view_pager.post(new Runnable() {
                    @Override
                    public void run() {
                        // GlobalFunctions.getSubscriptionPosition gives the index of subDate in
                        // the list. That entry's meal types are replaced with an empty list so its
                        // page shows no stale meals.
                        int position = GlobalFunctions.getSubscriptionPosition(subcriptionDatesArrayList, subDate);
                        GetSubcriptionDates dates = subcriptionDatesArrayList.get(position);
                        dates.setMealTypesArrayList(new ArrayList<>());
                        subcriptionDatesArrayList.set(position, dates);
                        if (mAdapterFoodMenuGrid != null)
                            mAdapterFoodMenuGrid.notifyDataSetChanged();
                    }
                });


        }
        // The field is updated before the loop and before setData and onStart, which send it with
        // their requests.
        this.subDate = subDate;

        // Every entry is unselected first, and each entry whose date equals subDate, ignoring
        // case, is selected. datePosition takes the last such index: in a strip of 7 dates with
        // the match at index 3, it becomes 3. With no match, datePosition keeps its old value.
        for (int i = 0; i < subcriptionDatesArrayList.size(); i++) {
            GetSubcriptionDates dates = subcriptionDatesArrayList.get(i);
            dates.setSelected(false);
            if (subDate.equalsIgnoreCase(dates.getSubDate())) {
                datePosition = i;
                dates.setSelected(true);
            }
            // Today is only flagged here, never cleared, and only on the dates-reply path.
            if (isToday && format.format(new Date()).equalsIgnoreCase(dates.getSubDate()))
                dates.setToday(true);
            subcriptionDatesArrayList.set(i, dates);
        }
        // Passing the list as payload lets the adapter rebind the items in place rather than
        // rebuilding them.
        my_recycler_view_dates.getAdapter().notifyItemRangeChanged(0, subcriptionDatesArrayList.size(), subcriptionDatesArrayList);
        if (isToday) {
            // Keeps the current day's data and only brings the selected date into view.
            my_recycler_view_dates.scrollToPosition(datePosition);
        } else {
            // Both lists are cleared before setData and onStart, so onStart sees no meal types and
            // starts DeliveryTime for the new subDate.
            tv_remaining_days.setText("");
            tv_daily_total.setVisibility(View.GONE);
            linear_cal.setVisibility(View.GONE);
            catRecipesArrayList.clear();
            mealTypesArrayList.clear();
            setData();
            onStart();
        }

    }

    /**
     * Builds one HTML line with the start date, end date and remaining days in colored font tags;
     * the labels come from string resources.
     */
    private void getRemainingDays(Customer_GetDetails customer_getDetails) {
        Log.d("tv_remaining_days", "abc");
        tv_remaining_days.setText(Html.fromHtml("<font color=\"#515151\">" + act.getString(R.string.StartedLabel) + "&nbsp;:&nbsp;</font><font color=\"#6f572b\">" + customer_getDetails.getSubStartDate() + "</font>,&nbsp;" +
                "<font color=\"#515151\">" + act.getString(R.string.EndLabel) + "&nbsp;:&nbsp;</font><font color=\"#6f572b\">" + customer_getDetails.getSubEndDate() + "</font>," +
                "&nbsp;<font color=\"#515151\">" + act.getString(R.string.RemainingLabel) + "&nbsp;:&nbsp;</font><font color=\"#29A141\"><b>" + customer_getDetails.getRemainingDays() + "&nbsp;" + act.getString(R.string.DaysLabel) + "</b></font>"));

    }

    /**
     * Sums fat, carbs, protein, fiber and kcal over catRecipesArrayList, swaps in the previewed
     * item, and colors each value red when it exceeds its target plus the tolerance percent. A fat
     * target of 50 with tolerance 10 gives a limit of 55, so 55.0 stays brown and 55.1 turns red.
     * Passing null clears the preview.
     */
    private void setDailyTotalData(Customer_GetCustDateMenu menuDailyTotal) {
        this.menuDailyTotal = menuDailyTotal;

        // With no preview, every calculated amount counts as 0, so the totals are the plain sum.
        final double previewFat = menuDailyTotal != null ? menuDailyTotal.getCalculatedFAmount() : 0;
        final double previewCar = menuDailyTotal != null ? menuDailyTotal.getCalculatedCAmount() : 0;
        final double previewPro = menuDailyTotal != null ? menuDailyTotal.getCalculatedPAmount() : 0;
        final double previewFiber = menuDailyTotal != null ? menuDailyTotal.getCalculatedFiber() : 0;
        final double previewKcal = menuDailyTotal != null ? menuDailyTotal.getCalculatedKCal() : 0;

        Log.d("fat", "" + previewFat);
        Log.d("car", "" + previewCar);
        Log.d("pro", "" + previewPro);
        Log.d("fiber", "" + previewFiber);
        Log.d("cal", "" + previewKcal);

        double totalKal = 0;
        double fat, car, pro, fiber;
        fat = 0;
        car = 0;
        pro = 0;
        fiber = 0;
        // Without customer details nothing is drawn, and currentTotaCal keeps its old value.
        if (customer_getDetails != null) {
            for (Customer_GetCustDateMenu menu : catRecipesArrayList) {
                // the menu item currently previewed is counted with its calculated values instead
                boolean isAdd = menuDailyTotal == null || !(menuDailyTotal.getRecipeCode() == menu.getRecipeCode());
                if (isAdd) {
                    fat = fat + menu.getFAmount();
                    car = car + menu.getCAmount();
                    pro = pro + menu.getPAmount();
                    fiber = fiber + menu.getFiber();
                    totalKal = totalKal + menu.getTotalKCal();
                }
            }

            Log.d("totalKal", "" + totalKal);
            // Example: day items totalling 1800 kcal, one of them a 300 kcal item previewed at
            // 450, give 1500 + 450 = 1950.
            fat = fat + previewFat;
            car = car + previewCar;
            pro = pro + previewPro;
            fiber = fiber + previewFiber;
            totalKal = totalKal + previewKcal;
            // Stored for isMaxToleranceExceed, so the add and save checks see the total that
            // includes the previewed change.
            currentTotaCal = totalKal;
            String isOverFatScore = (fat > (customer_getDetails.getFAmount() + ((customer_getDetails.getMaxtolerance() / 100.0) * customer_getDetails.getFAmount()))) ? "#F6001B" : "#71562E";
            String isOverCarScore = (car > (customer_getDetails.getCAmount() + ((customer_getDetails.getMaxtolerance() / 100.0) * customer_getDetails.getCAmount()))) ? "#F6001B" : "#71562E";
            String isOverProScore = (pro > (customer_getDetails.getPAmount() + ((customer_getDetails.getMaxtolerance() / 100.0) * customer_getDetails.getPAmount()))) ? "#F6001B" : "#71562E";
            String isOverFibScore = (fiber > (customer_getDetails.getFiber() + ((customer_getDetails.getMaxtolerance() / 100.0) * customer_getDetails.getFiber()))) ? "#F6001B" : "#71562E";
            // Kcal uses green rather than brown when within the limit; a 2000 kcal target with
            // tolerance 5 allows up to 2100.
            String isOverCalScore = (totalKal > (customer_getDetails.getTotalKCal() + ((customer_getDetails.getMaxtolerance() / 100.0) * customer_getDetails.getTotalKCal()))) ? "#F6001B" : "#29A141";

            // Each view gets its value with one decimal in English digits, above its nutrient
            // label, through Html.fromHtml.
            tv_fat.setText(Html.fromHtml("<font color=\"" + isOverFatScore + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", fat) + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FATLabel) + "</font>"));
            tv_carb.setText(Html.fromHtml("<font color=\"" + isOverCarScore + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", car) + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.CARBLabel) + "</font>"));
            tv_pro.setText(Html.fromHtml("<font color=\"" + isOverProScore + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", pro) + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.PROLabel) + "</font>"));
            tv_ferb.setText(Html.fromHtml("<font color=\"" + isOverFibScore + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", fiber) + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FIERBLabel) + "</font>"));
            tv_kcal.setText(Html.fromHtml("<font color=\"" + isOverCalScore + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", totalKal) + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.KCALLabel) + "</font>"));
        }

    }

    /**
     * Replaces the date list with the reply, rebuilds the strip and reselects subDate with isToday
     * true. An error status, a null body or a failure changes nothing and leaves the spinner
     * alone.
     */
    public void GetSubcriptionDates() {
        CalorieAPICall.getCalorieAPIInterface().GetSubcriptionDates(mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<GetSubcriptionDates>>() {
            @Override
            public void onResponse(Call<ArrayList<GetSubcriptionDates>> call, Response<ArrayList<GetSubcriptionDates>> response) {


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        subcriptionDatesArrayList.clear();
                        subcriptionDatesArrayList.addAll(response.body());
                        setDatesData();

                        selectDate(subDate, true);

                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<GetSubcriptionDates>> call, Throwable t) {

            }
        });
    }

    /**
     * Works like GetSubcriptionDates but asks for the dates tied to the recipe code from the
     * arguments, so that recipe must be set.
     */
    public void GetFavoriteMealDates() {
        CalorieAPICall.getCalorieAPIInterface().GetFavoriteMealDates(mSessionManager.getUserCode(), "" + recipes.getCode()).enqueue(new Callback<ArrayList<GetSubcriptionDates>>() {
            @Override
            public void onResponse(Call<ArrayList<GetSubcriptionDates>> call, Response<ArrayList<GetSubcriptionDates>> response) {


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        subcriptionDatesArrayList.clear();
                        subcriptionDatesArrayList.addAll(response.body());
                        setDatesData();

                        selectDate(subDate, true);

                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<GetSubcriptionDates>> call, Throwable t) {

            }
        });
    }

    /**
     * Hides the spinner in both callbacks. A reply, even one with an error status, goes on to
     * setAddressColor, with deliveryTime set only from a non-empty reply; a failure ends the chain
     * here.
     */
    private void DeliveryTime() {
        CalorieAPICall.getCalorieAPIInterface().DeliveryTime(mSessionManager.getUserCode(), subDate, languageSeassionManager.getLang()).enqueue(new Callback<ArrayList<DeliveryTime>>() {
            @Override
            public void onResponse(Call<ArrayList<DeliveryTime>> call, Response<ArrayList<DeliveryTime>> response) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);


                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {
                        deliveryTime = response.body().get(0);
                    }
                }
                setAddressColor();

            }

            @Override
            public void onFailure(Call<ArrayList<DeliveryTime>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });
    }

    /**
     * Stores the first customer record and draws the remaining days. With isRefresh true it only
     * redraws the totals without preview. With false it loads the day's meal types when subDate is
     * among the subscription dates, and otherwise shows NoValidSubscriptionDayLabel. An empty
     * reply stops here.
     */
    public void Customer_GetDetails(boolean isRefresh) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        Log.d("tv_remaining_days", "1");
                        if (response.body().size() > 0) {
                            Log.d("tv_remaining_days", "2");
                            customer_getDetails = response.body().get(0);
                            getRemainingDays(customer_getDetails);
                            if (isRefresh)
                                setDailyTotalData(null);
                            else {
                                // isValidSubDate compares parsed dates, so text that differs but
                                // names the same day still counts.
                                boolean isValid = isValidSubDate();
                                if (isValid) {
                                    Menu_GetMealTypes();

                                } else
                                    Snackbar.make(mainLayout, act.getString(R.string.NoValidSubscriptionDayLabel), Snackbar.LENGTH_LONG).show();
                            }

                        }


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
     * on success the spinner stays up, because Customer_GetCustDateMenu, called next, shows and
     * hides it itself; an error status or no body hides it here
     */
    public void Menu_GetMealTypes() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Menu_GetMealTypes(mSessionManager.getUserCode(), subDate).enqueue(new Callback<ArrayList<Menu_GetMealTypes>>() {
            @Override
            public void onResponse(Call<ArrayList<Menu_GetMealTypes>> call, Response<ArrayList<Menu_GetMealTypes>> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        // The new meal type objects are in place before Customer_GetCustDateMenu
                        // runs, whose makeMealData fills their menus and adds the All category.
                        mealTypesArrayList.clear();
                        mealTypesArrayList.addAll(response.body());

                        Customer_GetCustDateMenu();
                    }
                }
                if (!response.isSuccessful() || response.body() == null) {
                    mloading.setVisibility(View.GONE);
                    GlobalFunctions.EnableLayout(mainLayout);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Menu_GetMealTypes>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);


            }
        });
    }

    /**
     * Loads the day's recipes. The flat list goes to catRecipesArrayList, makeMealData sorts the
     * recipes into the meal types, setDailyTotalData draws totals with no preview and setData
     * builds the views. The spinner is hidden after every reply and on failure.
     */
    public void Customer_GetCustDateMenu() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Customer_GetCustDateMenu(mSessionManager.getUserCode(), subDate).enqueue(new Callback<ArrayList<Customer_GetCustDateMenu>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetCustDateMenu>> call, Response<ArrayList<Customer_GetCustDateMenu>> response) {


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        tv_daily_total.setVisibility(View.VISIBLE);
                        linear_cal.setVisibility(View.VISIBLE);
                        catRecipesArrayList.clear();
                        catRecipesArrayList.addAll(response.body());
                        // Must follow the list replacement and come before setData, which reads
                        // the meal types this call fills.
                        makeMealData(response.body());
                        setDailyTotalData(null);
                        setData();
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetCustDateMenu>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);


            }
        });
    }

    /**
     * Requests the recipes that could be added to the meal at parentPosition, for the day and week
     * index of the first day recipe; the caller checks that the list is not empty. A non-empty
     * reply opens the add panel through the alternative makeMealData.
     */
    public void Alternative_GetDayMenu(int parentPosition, ArrayList<Customer_GetCustDateMenu> menuArrayList, ViewPager alternateMealViewPager) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Alternative_GetDayMenu(mSessionManager.getUserCode(), menuArrayList.get(0).getDayIndex(), menuArrayList.get(0).getWeekIndex(), "0", mSessionManager.getUserCode(), "0", "calorie_apikey", subDate, languageSeassionManager.getLang()).enqueue(new Callback<ArrayList<Customer_GetCustDateMenu>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetCustDateMenu>> call, Response<ArrayList<Customer_GetCustDateMenu>> response) {


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        if (response.body().size() > 0) {
                            makeMealData(response.body(), parentPosition, alternateMealViewPager);
                        }

                    }
                }

                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetCustDateMenu>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });
    }

    /**
     * Loads the quantity options for one recipe and opens that recipe for editing. Every meal
     * type's add and edit state is closed first, so only one item is editable at a time.
     */
    public void GetRecipeQuantities(int position, int parentPosition) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetRecipeQuantities(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeCode()).enqueue(new Callback<ArrayList<GetRecipeQuantities>>() {
            @Override
            public void onResponse(Call<ArrayList<GetRecipeQuantities>> call, Response<ArrayList<GetRecipeQuantities>> response) {


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        for (int k = 0; k < mealTypesArrayList.size(); k++) {
                            Menu_GetMealTypes mealType = mealTypesArrayList.get(k);
                            mealType.setShowAddButton(true);
                            mealType.setAddMeal(false);
                            mealType.setEditMeal(false);

                            ArrayList<Customer_GetCustDateMenu> menus = mealType.getMenuArrayList();
                            for (int i = 0; i < menus.size(); i++) {
                                Customer_GetCustDateMenu menu = menus.get(i);
                                menu.setEditable(false);
                                menus.set(i, menu);
                            }
                            mealType.setMenuArrayList(menus);
                            mealTypesArrayList.set(k, mealType);
                        }
                        Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
                        ArrayList<Customer_GetCustDateMenu> menuArrayList = temp.getMenuArrayList();
                        Customer_GetCustDateMenu menu = menuArrayList.get(position);

                        // quantityPosition becomes the index whose quantity equals the item's
                        // current one: options 100, 150 and 200 with a current 150 give index 1.
                        // With no match it keeps its earlier value. The option flagged as default
                        // sets defaultQuantity; if several are flagged, the last one wins.
                        for (int i = 0; i < response.body().size(); i++) {
                            GetRecipeQuantities getRecipeQuantities = response.body().get(i);
                            Log.d("q 1", getRecipeQuantities.getQuantity() + "");
                            Log.d("q 2", menu.getQuantity() + "");

                            if (getRecipeQuantities.getQuantity() == menu.getQuantity())
                                menu.setQuantityPosition(i);

                            if (getRecipeQuantities.isDefault())
                                menu.setDefaultQuantity(getRecipeQuantities.getQuantity());
                        }
                        // The same object is also stored as the meal type's edit item, which
                        // updateQuantity and onSaveMealClick compare against.
                        menu.setEditable(true);
                        menu.setRecipeQuantities(response.body());
                        menuArrayList.set(position, menu);
                        temp.setMenuArrayList(menuArrayList);
                        temp.setEditMeal(true);
                        temp.setEditMealPosition(position);
                        temp.setEditCustomer_GetCustDateMenu(menu);
                        mealTypesArrayList.set(parentPosition, temp);
                        // Only this meal type row is rebound, with the row object as payload, and
                        // the list scrolls to it.
                        my_recycler_view.getAdapter().notifyItemChanged(parentPosition, mealTypesArrayList.get(parentPosition));
                        my_recycler_view.scrollToPosition(parentPosition);
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }

            @Override
            public void onFailure(Call<ArrayList<GetRecipeQuantities>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });
    }

    /**
     * Prepares the day's meal types. Each gets a selected All entry, code 0, at the front of its
     * categories. Each recipe is then added to the menu of every meal type whose code equals its
     * meal code; a recipe whose meal code matches none is not shown. Finally the meal types are
     * stored on the selected date entry for the swipe pages.
     */
    private void makeMealData(ArrayList<Customer_GetCustDateMenu> response) {

        for (int i = 0; i < mealTypesArrayList.size(); i++) {
            Menu_GetMealTypes temp = mealTypesArrayList.get(i);
            temp.setShowAddButton(true);
            ArrayList<Menu_GetCategories> allCategories = temp.getCategories();
            Menu_GetCategories allCategory = new Menu_GetCategories();
            allCategory.setCode(0);
            allCategory.setTitleAR(act.getString(R.string.AllLabel));
            allCategory.setTitleEN(act.getString(R.string.AllLabel));
            allCategory.setSelected(true);
            allCategories.add(0, allCategory);
            temp.setCategories(allCategories);

            mealTypesArrayList.set(i, temp);
        }
        // The date list is replaced by the result of GlobalFunctions.resetMealsData before the
        // selected entry is taken from it.
        ArrayList<GetSubcriptionDates> resetDates = GlobalFunctions.resetMealsData(subcriptionDatesArrayList);
        subcriptionDatesArrayList.clear();
        subcriptionDatesArrayList.addAll(resetDates);


        // Taken after the reset so the meal types are stored on the entry that remains in the
        // list.
        GetSubcriptionDates getSubcriptionDates = subcriptionDatesArrayList.get(datePosition);
        for (Customer_GetCustDateMenu menu : response) {
            for (int j = 0; j < mealTypesArrayList.size(); j++) {
                Menu_GetMealTypes mealType = mealTypesArrayList.get(j);
                ArrayList<Customer_GetCustDateMenu> menus = mealType.getMenuArrayList();
                if (menu.getMealCode() == mealType.getCode()) {
                    menus.add(menu);
                    Log.d("getMenuArrayList", "" + menus.size());
                    mealType.setMenuArrayList(menus);
                    mealTypesArrayList.set(j, mealType);
                }
            }
        }
        getSubcriptionDates.setMealTypesArrayList(mealTypesArrayList);
        subcriptionDatesArrayList.set(datePosition, getSubcriptionDates);
    }

    /**
     * Builds the add panel for the meal at parentPosition. It clears that meal's alternative lists
     * and category selection, sorts the reply into meal types, prepares each item's quantity
     * options and then opens the panel.
     */
    private void makeMealData(ArrayList<Customer_GetCustDateMenu> response, int parentPosition, ViewPager alternateMealViewPager) {


        Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
        temp.setAlternateMenuList(new ArrayList<>());
        temp.setAlternateMenuTempList(new ArrayList<>());
        ArrayList<Menu_GetCategories> categories = temp.getCategories();
        categories = GlobalFunctions.clearCategorySelection(categories);
        temp.setCategories(categories);
        mealTypesArrayList.set(parentPosition, temp);
        // The row is rebound right away with its empty lists and cleared categories.
        mAdapter.notifyItemChanged(parentPosition, temp);



        for (Customer_GetCustDateMenu menu : response) {
            for (int j = 0; j < mealTypesArrayList.size(); j++) {
                Menu_GetMealTypes mealType = mealTypesArrayList.get(j);
                ArrayList<Customer_GetCustDateMenu> menus = mealType.getAlternateMenuList();
                // A recipe goes to each meal type whose code, as text, occurs in its
                // getRecipeCategoryMeals string, so one recipe can be offered under several meals.
                if (menu.getRecipeCategoryMeals().contains("" + mealType.getCode())) {
                    menus.add(menu);
                    Log.d("getMenuArrayList", "" + menus.size());
                    mealType.setAlternateMenuList(menus);
                    // Both fields point at one list here. AlternateMenuTempList is the full set
                    // that selectModel filters by category into AlternateMenuList.
                    mealType.setAlternateMenuTempList(menus);
                    mealTypesArrayList.set(j, mealType);
                }
            }
        }

        // For every alternative item, quantityPosition and defaultQuantity are set from its own
        // getQuantities list, as GetRecipeQuantities does for edits. That list is copied into
        // recipeQuantities so updateQuantityForAddMeal can step through it.
        for (int j = 0; j < mealTypesArrayList.size(); j++) {
            Menu_GetMealTypes mealType = mealTypesArrayList.get(j);
            ArrayList<Customer_GetCustDateMenu> menus = mealType.getAlternateMenuTempList();
            Log.d("makeMealData", "1 - > " + menus.size());
            for (int i = 0; i < menus.size(); i++) {
                Customer_GetCustDateMenu menu = menus.get(i);
                Log.d("makeMealData", "2 - > " + menus.size());
                for (int k = 0; k < menu.getQuantities().size(); k++) {
                    Log.d("makeMealData", "3 - > " + menus.size());
                    GetRecipeQuantities getRecipeQuantities = menu.getQuantities().get(k);
                    Log.d("q 1", getRecipeQuantities.getQuantity() + "");
                    Log.d("q 2", menu.getQuantity() + "");

                    if (getRecipeQuantities.getQuantity() == menu.getQuantity())
                        menu.setQuantityPosition(k);

                    if (getRecipeQuantities.isDefault())
                        menu.setDefaultQuantity(getRecipeQuantities.getQuantity());
                }
                menu.setRecipeQuantities(menu.getQuantities());
                Log.d("updateQuantity", "00 -> " + menu.getQuantities().size());
                Log.d("updateQuantity", "11 -> " + menu.getRecipeQuantities().size());
                menus.set(i, menu);
            }
            mealType.setAlternateMenuList(menus);
            mealType.setAlternateMenuTempList(menus);
            mealTypesArrayList.set(j, mealType);
        }
        // Opens the panel only at parentPosition and previews its first alternative in the totals.
        enableAddMealOption(parentPosition, true, alternateMealViewPager);
        my_recycler_view.scrollToPosition(parentPosition);

    }

    /**
     * With isEdit true, the edit panel opens only after GetRecipeQuantities answers. With false,
     * it closes at once, the item is made read-only and the totals drop any preview.
     */
    private void enableEditOption(int position, int parentPosition, boolean isEdit) {

        if (isEdit) {
            GetRecipeQuantities(position, parentPosition);
        } else {
            Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
            temp.setEditMeal(false);
            temp.setEditCustomer_GetCustDateMenu(null);
            temp.setEditMealPosition(0);
            ArrayList<Customer_GetCustDateMenu> menuArrayList = temp.getMenuArrayList();
            Customer_GetCustDateMenu menu = menuArrayList.get(position);
            menu.setEditable(isEdit);
            menuArrayList.set(position, menu);
            temp.setMenuArrayList(menuArrayList);
            mealTypesArrayList.set(parentPosition, temp);
            my_recycler_view.getAdapter().notifyItemChanged(parentPosition, temp);
            setDailyTotalData(null);

        }
    }

    /**
     * Redraws the remaining days and totals from fresh customer details and re-fetches the dates.
     * The dates reply reselects subDate with isToday true and keeps the loaded day.
     */
    private void refreshFragment() {
        Customer_GetDetails(true);
        if (isMyAccount)
            GetSubcriptionDates();
        else
            GetFavoriteMealDates();
    }

    /**
     * True when subDate parses to the same day as any entry of subcriptionDatesArrayList. A parse
     * error ends the search, so an unreadable subDate, or an unreadable entry met before a match,
     * gives false.
     */
    private boolean isValidSubDate() {
        boolean result = false;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            Date selectedDate = dateFormatter.parse(subDate);
            for (GetSubcriptionDates dates : subcriptionDatesArrayList) {
                Date subscriptionDate = dateFormatter1.parse(dates.getSubDate());
                // Both sides are parsed with the same pattern in the same time zone, so equal days
                // give equal Date values at midnight.
                if (selectedDate.equals(subscriptionDate)) {
                    result = true;
                }
            }

        } catch (ParseException e) {

            e.printStackTrace();
        }
        Log.d("result", "" + result);
        return result;
    }

    /**
     * a day can be changed only when the day count from today to subDate is greater than
     * menuChangeLock. Formatting and then parsing today drops the time of day, so only calendar
     * days count. With a lock of 2, a count of 3 allows changes and a count of 2 refuses. An
     * unparsable subDate, or customer details not loaded (a date picked before they arrive, or
     * after their request failed), leaves the result false, which means locked.
     */
    private boolean isAddEditDelete() {
        boolean result = false;
        if (customer_getDetails == null) return result;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            Date today = dateFormatter.parse(dateFormatter.format(new Date()));
            Date selectedDate = dateFormatter.parse(subDate);
            long numberOfDays = GlobalFunctions.getUnitBetweenDates(today, selectedDate, TimeUnit.DAYS);
            Log.d("numberOfDays", "" + numberOfDays);
            Log.d("getMenuChangeLock", "" + customer_getDetails.getMenuChangeLock());
            if (numberOfDays > customer_getDetails.getMenuChangeLock())
                result = true;
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return result;

    }

    /**
     * gives the first date the user may still change, shown in the locked message. It is today
     * plus menuChangeLock + 1 days, the smallest count greater than the lock, so a lock of 2 gives
     * the date three days ahead. Only the formatted day is returned, so the time of day does not
     * matter. It is empty while the customer details have not loaded.
     */
    private String getAddEditDeleteMealDate() {
        String result = "";
        if (customer_getDetails == null) return result;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, customer_getDetails.getMenuChangeLock() + 1);
        result = format.format(calendar.getTime());


        return result;

    }

    /**
     * Hides every content view, then shows either the swipe pager or the list with totals, plus
     * the locked message when the day is locked. It also installs the listener on the activity's
     * swipe icon.
     */
    private void setData() {
        my_recycler_view.setVisibility(View.GONE);
        view_pager.setVisibility(View.GONE);
        tv_daily_total.setVisibility(View.GONE);
        linear_cal.setVisibility(View.GONE);
        tv_ad_edit_delete_msg.setVisibility(View.GONE);
        if (isFoodMenuSwipeVisible) {
            view_pager.setVisibility(View.VISIBLE);
            view_pager.setOffscreenPageLimit(1);
            // The pager is only set up when the selected date already holds meal types; otherwise
            // it stays visible with whatever it showed before.
            if (subcriptionDatesArrayList.get(datePosition).getMealTypesArrayList().size() > 0) {

                // The old adapter is reused with a range notify unless the fragment has stopped
                // since then; in that case a new adapter is built and isStopped is cleared.
                if (mAdapterFoodMenuGrid != null && !isStopped) {
                    mAdapterFoodMenuGrid.notifyItemRangeChanged(0, subcriptionDatesArrayList.size(), subcriptionDatesArrayList);
                } else {
                    isStopped = false;
                    // Item clicks on the swipe pages have no action.
                    mAdapterFoodMenuGrid = new FoodMenuSwipeAdapter(act, subcriptionDatesArrayList, new FoodMenuGridAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, int parentPosition, int subPosition) {

                        }
                    });

                    view_pager.setAdapter(mAdapterFoodMenuGrid);
                }
                // The callback is removed around setCurrentItem so the jump to datePosition does
                // not call selectDate again.
                view_pager.unregisterOnPageChangeCallback(pageChangeCallback);
                view_pager.setCurrentItem(datePosition, false);
                view_pager.registerOnPageChangeCallback(pageChangeCallback);

            }
        } else {
            my_recycler_view.setVisibility(View.VISIBLE);
            tv_line_temp.setVisibility(View.VISIBLE);
            tv_daily_total.setVisibility(View.VISIBLE);
            linear_cal.setVisibility(View.VISIBLE);
            tv_ad_edit_delete_msg.setVisibility(View.VISIBLE);

            // The message is filled before the lock check; if changes are allowed, the line and
            // the message are hidden again.
            tv_ad_edit_delete_msg.setText(act.getString(R.string.AlreadyPreparedLabel).replace("aaa", getAddEditDeleteMealDate()));
            boolean isAddEdit = isAddEditDelete();
            if (isAddEdit) {
                tv_line_temp.setVisibility(View.GONE);
                tv_ad_edit_delete_msg.setVisibility(View.GONE);
            }

            // isAddEdit, the customer details, the delivery time and the address background are
            // fixed when the adapter is built, so later changes to them show only after the next
            // setData.
            mAdapter = new MyMealHeaderNewAdapter(act, customer_getDetails, mealTypesArrayList, isAddEdit, deliveryTime, addressDrawableBg, new MyMealsNewAdapter.OnItemClickListener() {
                @Override
                public void onAddMealClick(int parentPosition, ViewPager alternateMealViewPager) {
                    Log.d("onAddMealClick", "parentPosition -> " + parentPosition);

                    // Opening the add panel needs the day unlocked and at least one recipe on the
                    // day, because the request uses the first recipe's day and week index. An
                    // unlocked day with no recipes does nothing.
                    if (isAddEditDelete()) {

                        if (catRecipesArrayList.size() > 0)
                            Alternative_GetDayMenu(parentPosition, catRecipesArrayList, alternateMealViewPager);
                    } else {

                        // On a locked day, a message dialog appears with only the OK button, which
                        // dismisses it; touching outside does not close it.
                        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialoglayout = inflater.inflate(R.layout.message_dialog, null);
                        LinearLayout linear_parent = dialoglayout.findViewById(R.id.linear_parent);

                        TextView tv_title = dialoglayout.findViewById(R.id.tv_title);
                        final TextView tv_ok = dialoglayout.findViewById(R.id.tv_ok);
                        TextView tv_msg = dialoglayout.findViewById(R.id.tv_message);
                        TextView tv_yes = dialoglayout.findViewById(R.id.tv_yes);
                        TextView tv_no = dialoglayout.findViewById(R.id.tv_no);


                        MaterialDialog alertDialog = new MaterialDialog(act).setContentView(dialoglayout);
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);
                        MainActivity.setTextFonts(linear_parent);

                        tv_title.setText(act.getString(R.string.MessageLabel));
                        tv_msg.setText(act.getString(R.string.AlreadyPreparedLabel).replace("aaa", getAddEditDeleteMealDate()));
                        tv_yes.setVisibility(View.GONE);
                        tv_no.setVisibility(View.GONE);
                        tv_title.setVisibility(View.GONE);
                        tv_ok.setVisibility(View.VISIBLE);

                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                            }
                        });
                    }


                }

                @Override
                public void onItemClick(int position, int parentPosition) {
                    Log.d("onItemClick", "parentPosition -> " + parentPosition);
                    Log.d("onItemClick", "position -> " + position);

                    // Tapping an item opens its edit panel when the day is unlocked; otherwise it
                    // shows the same locked dialog as above.
                    if (isAddEditDelete()) {
                        enableEditOption(position, parentPosition, true);
                    } else {
                        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialoglayout = inflater.inflate(R.layout.message_dialog, null);
                        LinearLayout linear_parent = dialoglayout.findViewById(R.id.linear_parent);

                        TextView tv_title = dialoglayout.findViewById(R.id.tv_title);
                        final TextView tv_ok = dialoglayout.findViewById(R.id.tv_ok);
                        TextView tv_msg = dialoglayout.findViewById(R.id.tv_message);
                        TextView tv_yes = dialoglayout.findViewById(R.id.tv_yes);
                        TextView tv_no = dialoglayout.findViewById(R.id.tv_no);


                        MaterialDialog alertDialog = new MaterialDialog(act).setContentView(dialoglayout);
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);
                        MainActivity.setTextFonts(linear_parent);

                        tv_title.setText(act.getString(R.string.MessageLabel));
                        tv_msg.setText(act.getString(R.string.AlreadyPreparedLabel).replace("aaa", getAddEditDeleteMealDate()));
                        tv_yes.setVisibility(View.GONE);
                        tv_no.setVisibility(View.GONE);
                        tv_title.setVisibility(View.GONE);
                        tv_ok.setVisibility(View.VISIBLE);

                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                            }
                        });
                    }
                }

                @Override
                public void onDeleteClick(int position, int parentPosition, RecyclerView my_recycler_view_meals) {
                    Log.d("onDeleteClick", "parentPosition -> " + parentPosition);
                    Log.d("onDeleteClick", "position -> " + position);
                    // Removal goes straight to the server; the list is updated only after a reply
                    // of 1.
                    Day_RemoveRecipe(position, parentPosition, my_recycler_view_meals);
                }

                @Override
                public void onEditClick(int position, int parentPosition) {
                    Log.d("onEditClick", "parentPosition -> " + parentPosition);
                    Log.d("onEditClick", "position -> " + position);
                    // The recipe code and both positions go to MainActivity.GetRecipeDetails
                    // together with this fragment.
                    MainActivity.GetRecipeDetails(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeCode(), FoodMenuNewFragment.this, parentPosition, position);
                }

                @Override
                public void onFavoriteClick(int position, int parentPosition, RecyclerView my_recycler_view_meals) {
                    Log.d("onFavoriteClick", "parentPosition -> " + parentPosition);
                    Log.d("onFavoriteClick", "position -> " + position);
                    // The favourite flag is changed on the server and the item is re-fetched;
                    // SetFavorite handles the replies.
                    SetFavorite(parentPosition, position, my_recycler_view_meals);
                }

                @Override
                public void onAddQuantityClick(int position, int parentPosition) {
                    // Steps the quantity of an item in edit mode one option up; the minus handler
                    // below steps it down.
                    updateQuantity(position, parentPosition, true);
                }


                @Override
                public void onMinusQuantityClick(int position, int parentPosition) {
                    updateQuantity(position, parentPosition, false);

                }

                @Override
                public void onSaveMealClick(int position, int parentPosition, RecyclerView my_recycler_view_meals) {
                    // Saving sends an update only when the chosen quantity differs from the stored
                    // one and is not 0. A stored 150 changed to 200 saves; stepping back to 150
                    // does nothing.
                    if (mealTypesArrayList.get(parentPosition).getEditCustomer_GetCustDateMenu().getQuantity() != mealTypesArrayList.get(parentPosition).getEditCustomer_GetCustDateMenu().getQuantityByPosition() && mealTypesArrayList.get(parentPosition).getEditCustomer_GetCustDateMenu().getQuantityByPosition() != 0)
                        UpdateDayMenuRecipe(position, parentPosition, my_recycler_view_meals);

                }

                @Override
                public void onCancelClick(int position, int parentPosition) {
                    enableEditOption(position, parentPosition, false);

                }

                @Override
                public void onAddMealAddQuantityClick(int position, int parentPosition, ViewPager alternateMealViewPager) {
                    updateQuantityForAddMeal(position, parentPosition, true, alternateMealViewPager);
                }

                @Override
                public void onAddMealMinusQuantityClick(int position, int parentPosition, ViewPager alternateMealViewPager) {
                    updateQuantityForAddMeal(position, parentPosition, false, alternateMealViewPager);

                }

                @Override
                public void onAddMealItemClick(int position, int parentPosition, ViewPager alternateMealViewPager) {
                    selectAddMeal(position, parentPosition, alternateMealViewPager);

                }

                @Override
                public void onSaveAddMealClick(int position, int parentPosition, ViewPager alternateMealViewPager, RecyclerView my_recycler_view_meals) {

                    // free places in the meal are totalRecipes minus the items already listed. A
                    // limit of 3 with 3 items leaves 0 and shows CanAddMaximumLabel with 3. A
                    // category with no meals leaves nothing to add.
                    if (mealTypesArrayList.get(parentPosition).getAlternateMenuList().isEmpty())
                        Snackbar.make(mainLayout, act.getString(R.string.SelectMealLabel), Snackbar.LENGTH_LONG).show();
                    else if ((mealTypesArrayList.get(parentPosition).getTotalRecipes() - mealTypesArrayList.get(parentPosition).getMenuArrayList().size()) > 0) {

                        // The item on the current pager page is the one checked; currentTotaCal
                        // includes the item previewed by the last page selection.
                        Customer_GetCustDateMenu menu = mealTypesArrayList.get(parentPosition).getAlternateMenuList().get(alternateMealViewPager.getCurrentItem());
                        boolean isExceed = isMaxToleranceExceed(menu);
                        if (!isExceed) {
                            // isAllowedToAdd decides by category limits for the current page. When
                            // it passes, that page's item is marked as selected so Day_AddRecipe
                            // can find it.
                            if (mealTypesArrayList.get(parentPosition).isAllowedToAdd(mealTypesArrayList, alternateMealViewPager.getCurrentItem())) {
                                selectAddMeal(alternateMealViewPager.getCurrentItem(), parentPosition, alternateMealViewPager);

                                Day_AddRecipe(parentPosition);
                            } else {
                                // When a category limit applies, the message names its count
                                // (aaa), category (bbb) and recipe (ccc). A category whose total
                                // is 0 or less gets CanAddCurrentPackageLabel, and an item with no
                                // category shows nothing.
                                if (mealTypesArrayList.get(parentPosition).getCategoryForMenuItem(alternateMealViewPager.getCurrentItem()) != null) {
                                    if (mealTypesArrayList.get(parentPosition).getCategoryForMenuItem(alternateMealViewPager.getCurrentItem()).getTotalRecipes() > 0) {
                                        String msg = act.getString(R.string.MaximumAddMessageLabel)
                                                .replace("aaa", "" + mealTypesArrayList.get(parentPosition).getCategoryForMenuItem(alternateMealViewPager.getCurrentItem()).getTotalRecipes())
                                                .replace("bbb", "" + mealTypesArrayList.get(parentPosition).getCategoryForMenuItem(alternateMealViewPager.getCurrentItem()).getTitle(act))
                                                .replace("ccc", "" + mealTypesArrayList.get(parentPosition).getAlternateMenuList().get(alternateMealViewPager.getCurrentItem()).getRecipeNameByLang(languageSeassionManager.getLang()));
                                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                                    } else {
                                        String msg = act.getString(R.string.CanAddCurrentPackageLabel);
                                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                                    }

                                }
                            }
                        }

                    } else {
                        // Reached when the meal already holds getTotalRecipes items or more.
                        Snackbar.make(mainLayout, act.getString(R.string.CanAddMaximumLabel).replace("aaa", "" + mealTypesArrayList.get(parentPosition).getTotalRecipes()), Snackbar.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onCancelAddMealClick(int position, int parentPosition) {
                    // Closes the add panel and restores the add buttons of all meal types.
                    enableAddMealOption(parentPosition, false, null);
                }

                @Override
                public void onAddMealCategoryItemClick(int position, int parentPosition, RecyclerView my_horizontal_recycler_view_meals, AddMealPageNewAdapter adapter) {
                    selectModel(position, parentPosition, my_horizontal_recycler_view_meals, adapter);

                }

                @Override
                public void onPageSelected(int position, int parentPosition) {
                    Log.d("onPageSelected", "parentPosition -> " + parentPosition);
                    Log.d("onPageSelected", "position -> " + position);
                    // Remembers the page as addMealPosition and previews its item in the totals.
                    Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
                    Customer_GetCustDateMenu menu = temp.getAlternateMenuList().get(position);
                    temp.setAddMealPosition(position);
                    mealTypesArrayList.set(parentPosition, temp);
                    setDailyTotalData(menu);
                }

                @Override
                public void onRatingClick(int position, int parentPosition, RecyclerView my_recycler_view_meals) {
                    showRatingDialog(parentPosition, position, my_recycler_view_meals);
                }

                @Override
                public void onAddressClick(int position, int parentPosition) {
                    // address changes follow the same day rule as menu changes, but with
                    // addressChangeLock, and they need a selected date. The result returns through
                    // onActivityResult under request code ADDRESS_CODE.
                    if (subDate.length() > 0)
                        if (isAddressChangedAllowed()) {
                            Fragment addressListFragment = AddressListFragment.newInstance(act);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFoodMenu", true);
                            bundle.putBoolean("isUpdateAddress", true);
                            bundle.putString("selectedDates", "" + subDate);

                            addressListFragment.setTargetFragment(FoodMenuNewFragment.this, CalorieConstant.ADDRESS_CODE);
                            addressListFragment.setArguments(bundle);
                            Navigator.loadFragment(act, addressListFragment, R.id.content_home, true, "home");
                        }

                }

                @Override
                public void onInfoClick(int position, int parentPosition) {


                }
            });

            my_recycler_view.setAdapter(mAdapter);
        }
        // The toggle swaps the icon. Switching to swipe mode reloads the day through selectDate,
        // while switching back only rebuilds the list from data in memory.
        MainActivity.img_swipe_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFoodMenuSwipeVisible = !isFoodMenuSwipeVisible;
                if (isFoodMenuSwipeVisible) {
                    MainActivity.img_swipe_food.setImageResource(R.drawable.edit_icon_red);
                    selectDate(subDate, false);
                } else {
                    MainActivity.img_swipe_food.setImageResource(R.drawable.meal_icon_blue);
                    setData();

                }
            }
        });

    }

    /**
     * Moves the item's quantityPosition by one within its options. With options 100, 150 and 200
     * at index 2, plus shows NoMoreQuantitiesLabel and keeps index 2; at index 0, minus does the
     * same. A single option shows FixedQuantityLabel. The row is rebound in every case, but the
     * totals change only after a move.
     */
    private void updateQuantity(int position, int parentPosition, boolean isPlus) {
        Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
        ArrayList<Customer_GetCustDateMenu> menuArrayList = temp.getMenuArrayList();
        Customer_GetCustDateMenu menu = menuArrayList.get(position);
        int quantityPosition = menu.getQuantityPosition();
        boolean isOver = false;
        if (menu.getRecipeQuantities().size() == 1) {
            String msg = act.getString(R.string.FixedQuantityLabel);
            Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
            isOver = true;
        } else {
            if (isPlus) {
                if (menu.getRecipeQuantities().size() > (quantityPosition + 1))
                    menu.setQuantityPosition(quantityPosition + 1);
                else {
                    String msg = act.getString(R.string.NoMoreQuantitiesLabel);
                    Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    isOver = true;
                }
            } else {
                if ((quantityPosition - 1) >= 0)
                    menu.setQuantityPosition(quantityPosition - 1);
                else {
                    String msg = act.getString(R.string.NoMoreQuantitiesLabel);
                    Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    isOver = true;
                }

            }
        }

        menuArrayList.set(position, menu);
        temp.setMenuArrayList(menuArrayList);
        mealTypesArrayList.set(parentPosition, temp);
        my_recycler_view.getAdapter().notifyItemChanged(parentPosition, temp);
        if (!isOver) {
            // After a move, the item is previewed if its new quantity differs from the stored one
            // and is not 0; otherwise the totals are drawn without preview.
            if (mealTypesArrayList.get(parentPosition).getEditCustomer_GetCustDateMenu().getQuantity() != mealTypesArrayList.get(parentPosition).getEditCustomer_GetCustDateMenu().getQuantityByPosition() && mealTypesArrayList.get(parentPosition).getEditCustomer_GetCustDateMenu().getQuantityByPosition() != 0)
                setDailyTotalData(menu);
            else
                setDailyTotalData(null);

        }


    }


    /**
     * Checks the day limit, then sends the item's day menu code, recipe code, chosen quantity and
     * meal code. A reply of 1 re-fetches the day and puts the fresh item back in place; any other
     * text shows OperationFailed. Over the limit, nothing is sent.
     */
    private void UpdateDayMenuRecipe(int position, int parentPosition, RecyclerView my_recycler_view_meals) {
        boolean isExceed = isMaxToleranceExceed(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position));
        if (!isExceed) {
            mloading.setVisibility(View.VISIBLE);
            GlobalFunctions.DisableLayout(mainLayout);

            CalorieAPICall.getCalorieAPIInterface().UpdateDayMenuRecipe(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getDayMenuCode(), mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeCode(), mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getQuantityByPosition(), mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getMealCode()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().byteStream() != null) {
                                Log.d("onResponse", "3");


                                // The body is read line by line and joined with the line
                                // separator, which is \n on Android. The newlines and double
                                // quotes are then removed, so a quoted 1 counts as 1. A read error
                                // leaves the text empty, which matches no code.
                                String outResponse = "";
                                try {

                                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                                            response.body().byteStream()));
                                    StringBuilder sbResponse = new StringBuilder();
                                    String sLine = "";
                                    String newLine = System.getProperty("line.separator");
                                    while ((sLine = reader.readLine()) != null) {
                                        sbResponse.append(sLine);
                                        sbResponse.append(newLine);
                                    }
                                    outResponse = sbResponse.toString();
                                    Log.d("outResponse", "" + outResponse);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (outResponse != null) {
                                    if (outResponse.replaceAll("\n", "").replaceAll("\"", "").equalsIgnoreCase("1")) {
                                        Log.d("updated", "updated");
                                        Customer_GetCustDateMenu(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position), parentPosition, position, my_recycler_view_meals, false);

                                    } else {
                                        Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();

                                    }

                                }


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

    }

    /**
     * The limit is the kcal target plus the tolerance percent of it: 2000 with 5 gives 2100. The
     * check uses currentTotaCal, the total from the last setDailyTotalData run, and logs the
     * item's own kcal. Over the limit it shows ExceedDayTotalLabel and returns true.
     * customer_getDetails must already be loaded.
     */
    private boolean isMaxToleranceExceed(Customer_GetCustDateMenu menu) {
        boolean result = false;

        final double maxTolerance = customer_getDetails.getTotalKCal() + ((customer_getDetails.getMaxtolerance() / 100.0) * customer_getDetails.getTotalKCal());
        Log.d("maxTolerance", "" + maxTolerance);
        Log.d("getCalculatedTotalKCal", "" + menu.getCalculatedTotalKCal());
        Log.d("currentTotaCal", "" + currentTotaCal);
        if (maxTolerance < currentTotaCal) {
            String msg = act.getString(R.string.ExceedDayTotalLabel);
            Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
            result = true;
        }
        return result;
    }

    /**
     * Sends the item's day menu code. On 1, the edit panel closes, the first catRecipesArrayList
     * entry with the same recipe code and the item itself are removed, both adapters are told, and
     * refreshFragment redraws the totals. -1 shows OperationFailed and -2 shows
     * RemoveLastRecipeLabel; any other text shows nothing.
     */
    private void Day_RemoveRecipe(int position, int parentPosition, RecyclerView my_recycler_view_meals) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);

        CalorieAPICall.getCalorieAPIInterface().Day_RemoveRecipe(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getDayMenuCode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().byteStream() != null) {
                            Log.d("onResponse", "3");


                            String outResponse = "";
                            try {

                                BufferedReader reader = new BufferedReader(new InputStreamReader(
                                        response.body().byteStream()));
                                StringBuilder sbResponse = new StringBuilder();
                                String sLine = "";
                                String newLine = System.getProperty("line.separator");
                                while ((sLine = reader.readLine()) != null) {
                                    sbResponse.append(sLine);
                                    sbResponse.append(newLine);
                                }
                                outResponse = sbResponse.toString();
                                Log.d("outResponse", "" + outResponse);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The reply is read and cleaned as in UpdateDayMenuRecipe.
                            if (outResponse != null) {
                                outResponse = outResponse.replaceAll("\n", "").replaceAll("\"", "");
                                Log.d("outResponse", "" + outResponse);
                                if (outResponse.equalsIgnoreCase("1")) {
                                    // Called while the item is still in the lists, so it reads a
                                    // valid position before the removal below.
                                    enableEditOption(position, parentPosition, false);

                                    for (int i = 0; i < catRecipesArrayList.size(); i++) {
                                        if (catRecipesArrayList.get(i).getRecipeCode() == mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeCode()) {
                                            catRecipesArrayList.remove(i);

                                            break;
                                        }

                                    }
                                    Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
                                    ArrayList<Customer_GetCustDateMenu> menuArrayList = temp.getMenuArrayList();
                                    menuArrayList.remove(position);
                                    temp.setMenuArrayList(menuArrayList);
                                    mealTypesArrayList.set(parentPosition, temp);
                                    my_recycler_view_meals.getAdapter().notifyItemRemoved(position);
                                    // Items after the removed one shift down: removing index 1 of
                                    // 4 leaves 3, so positions 1 and 2, a count of 2, are rebound.
                                    my_recycler_view_meals.getAdapter().notifyItemRangeChanged(position, menuArrayList.size() - position);
                                    my_recycler_view.getAdapter().notifyItemChanged(parentPosition, temp);
                                    refreshFragment();

                                } else if (outResponse.equalsIgnoreCase("-1")) {
                                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();

                                } else if (outResponse.equalsIgnoreCase("-2")) {
                                    Snackbar.make(mainLayout, act.getString(R.string.RemoveLastRecipeLabel), Snackbar.LENGTH_LONG).show();

                                }

                            }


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
     * With isAdd true, every item is made read-only, every add button is hidden and only
     * parentPosition gets the add panel, and the totals preview its first alternative. With false,
     * the add buttons return, the panel at parentPosition closes and the preview is cleared.
     */
    private void enableAddMealOption(int parentPosition, boolean isAdd, ViewPager alternateMealViewPager) {
        if (isAdd) {
            for (int k = 0; k < mealTypesArrayList.size(); k++) {
                Menu_GetMealTypes mealType = mealTypesArrayList.get(k);
                ArrayList<Customer_GetCustDateMenu> menus = mealType.getMenuArrayList();
                for (int i = 0; i < menus.size(); i++) {
                    Customer_GetCustDateMenu menu = menus.get(i);
                    menu.setEditable(false);
                    menus.set(i, menu);
                }
                mealType.setShowAddButton(false);

                // Rows other than parentPosition are rebound only if their panel was open, so that
                // its closing shows. parentPosition is rebound after the loop in both cases.
                boolean isNotifyRequired = mealType.isAddMeal();
                mealType.setAddMeal(false);
                mealType.setAddMealPosition(0);
                if (k == parentPosition) {
                    mealType.setAddMeal(true);
                }


                mealType.setMenuArrayList(menus);
                mealTypesArrayList.set(k, mealType);
                if (isNotifyRequired)
                    my_recycler_view.getAdapter().notifyItemChanged(k, mealTypesArrayList.get(k));
            }
        } else {
            for (int k = 0; k < mealTypesArrayList.size(); k++) {
                Menu_GetMealTypes mealType = mealTypesArrayList.get(k);
                mealType.setShowAddButton(true);
                mealType.setAddMealPosition(0);
                mealTypesArrayList.set(k, mealType);

            }
            Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
            temp.setAddMeal(false);
            mealTypesArrayList.set(parentPosition, temp);

        }
        my_recycler_view.getAdapter().notifyItemChanged(parentPosition, mealTypesArrayList.get(parentPosition));
        if (isAdd) {
            if (mealTypesArrayList.get(parentPosition).getAlternateMenuList().size() > 0) {
                Customer_GetCustDateMenu menu = mealTypesArrayList.get(parentPosition).getAlternateMenuList().get(0);
                setDailyTotalData(menu);
                if (alternateMealViewPager != null) {
                    Log.d("alternateMealViewPager", "alternateMealViewPager");
                }
            }
        } else
            setDailyTotalData(null);
    }

    /**
     * Applies the same stepping rules as updateQuantity to the alternative item on the add panel.
     * The pager's AddMealPageNewAdapter gets the updated list, and the totals preview the item
     * only after a move. The pager must not be null.
     */
    private void updateQuantityForAddMeal(int position, int parentPosition, boolean isPlus, ViewPager alternateMealViewPager) {
        Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
        ArrayList<Customer_GetCustDateMenu> menuArrayList = temp.getAlternateMenuList();
        Customer_GetCustDateMenu menu = menuArrayList.get(position);
        int quantityPosition = menu.getQuantityPosition();
        Log.d("updateQuantity", "1 -> " + menu.getQuantityPosition());
        Log.d("updateQuantity", "2 -> " + menu.getRecipeQuantities().size());

        boolean isOver = false;
        if (menu.getRecipeQuantities().size() == 1) {
            String msg = act.getString(R.string.FixedQuantityLabel);
            Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
            isOver = true;
        } else {
            if (isPlus) {
                if (menu.getRecipeQuantities().size() > (quantityPosition + 1))
                    menu.setQuantityPosition(quantityPosition + 1);
                else {
                    String msg = act.getString(R.string.NoMoreQuantitiesLabel);
                    Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    isOver = true;
                }

            } else {
                if ((quantityPosition - 1) >= 0)
                    menu.setQuantityPosition(quantityPosition - 1);
                else {
                    String msg = act.getString(R.string.NoMoreQuantitiesLabel);
                    Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    isOver = true;
                }

            }
        }
        menuArrayList.set(position, menu);
        temp.setAlternateMenuList(menuArrayList);
        mealTypesArrayList.set(parentPosition, temp);
        AddMealPageNewAdapter adapter = (AddMealPageNewAdapter) alternateMealViewPager.getAdapter();
        adapter.updateMealList(menuArrayList);
        if (!isOver)
            setDailyTotalData(menu);

    }

    /**
     * Selects the category at position and deselects the rest. The full alternative set is shown
     * for code 0; any other code keeps only the items whose category id equals it. A position past
     * the end deselects everything and leaves the items as they were. An empty result shows
     * NoMealsAvailable.
     */
    private void selectModel(int position, int parentPosition, RecyclerView my_horizontal_recycler_view_meals, AddMealPageNewAdapter adapter) {
        Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
        ArrayList<Menu_GetCategories> categories = temp.getCategories();

        for (int i = 0; i < categories.size(); i++) {
            if (position != i) {
                Menu_GetCategories category = categories.get(i);
                category.setSelected(false);

                categories.set(i, category);
            }
        }
        if (categories.size() > position) {
            Menu_GetCategories category = categories.get(position);
            category.setSelected(true);
            categories.set(position, category);
            // code 0 is the "All" category
            if (category.getCode() == 0)
                temp.setAlternateMenuList(temp.getAlternateMenuTempList());
            else {
                ArrayList<Customer_GetCustDateMenu> menus = new ArrayList<>();
                for (Customer_GetCustDateMenu menu : temp.getAlternateMenuTempList()) {
                    if (category.getCode() == menu.getCategoryId())
                        menus.add(menu);
                }
                temp.setAlternateMenuList(menus);
            }


            if (temp.getAlternateMenuList().size() == 0) {
                String msg = act.getString(R.string.NoMealsAvailable);
                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
            }

        }
        temp.setCategories(categories);
        mealTypesArrayList.set(parentPosition, temp);
        // The category strip is rebound with the categories as payload, and the pager gets the
        // filtered items.
        my_horizontal_recycler_view_meals.getAdapter().notifyItemRangeChanged(0, categories.size(), categories);
        adapter.updateMealList(temp.getAlternateMenuList());

    }

    /**
     * Marks only the item at position as selected for adding and hands the list to the pager
     * adapter; Day_AddRecipe sends the first selected item it finds.
     */
    private void selectAddMeal(int position, int parentPosition, ViewPager alternateMealViewPager) {
        Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
        ArrayList<Customer_GetCustDateMenu> menus = temp.getAlternateMenuList();

        for (int i = 0; i < menus.size(); i++) {
            if (i != position) {
                Customer_GetCustDateMenu menu = menus.get(i);
                menu.setSelectedForaddMeal(false);

                menus.set(i, menu);
            }
        }
        Customer_GetCustDateMenu menu = menus.get(position);
        menu.setSelectedForaddMeal(true);
        menus.set(position, menu);

        temp.setAlternateMenuList(menus);
        mealTypesArrayList.set(parentPosition, temp);
        AddMealPageNewAdapter adapter = (AddMealPageNewAdapter) alternateMealViewPager.getAdapter();
        adapter.updateMealList(menus);
    }

    /**
     * Sends the selected alternative with its chosen quantity and calculated amounts, using the
     * first day recipe for the day index, week index and day name. Without a selection, or with no
     * day recipes, it shows SelectMealLabel. Over the day limit, nothing is sent.
     */
    private void Day_AddRecipe(int parentPosition) {
        Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
        Customer_GetCustDateMenu selectedMenu = null;
        for (Customer_GetCustDateMenu menu : temp.getAlternateMenuList()) {
            Log.d("isSelectedForaddMeal", "" + menu.isSelectedForaddMeal());
            if (menu.isSelectedForaddMeal()) {
                selectedMenu = menu;
                break;
            }
        }
        if (selectedMenu != null && catRecipesArrayList.size() > 0) {
            boolean isExceed = isMaxToleranceExceed(selectedMenu);
            if (!isExceed) {
                mloading.setVisibility(View.VISIBLE);
                GlobalFunctions.DisableLayout(mainLayout);

                Customer_GetCustDateMenu finalMenu = selectedMenu;
                CalorieAPICall.getCalorieAPIInterface().Day_AddRecipe(mSessionManager.getUserCode(), subDate, catRecipesArrayList.get(0).getDayIndex(), catRecipesArrayList.get(0).getWeekIndex(), catRecipesArrayList.get(0).getDayname(), mealTypesArrayList.get(parentPosition).getCode(), selectedMenu.getRecipeCode(), selectedMenu.getMeasurmentType(), selectedMenu.getQuantityByPosition(), selectedMenu.getCalculatedFAmount(), selectedMenu.getCalculatedCAmount(), selectedMenu.getCalculatedPAmount(), selectedMenu.getCalculatedFiber(), selectedMenu.getCalculatedKCal()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().byteStream() != null) {
                                    Log.d("onResponse", "3");


                                    String outResponse = "";
                                    try {

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                                response.body().byteStream()));
                                        StringBuilder sbResponse = new StringBuilder();
                                        String sLine = "";
                                        String newLine = System.getProperty("line.separator");
                                        while ((sLine = reader.readLine()) != null) {
                                            sbResponse.append(sLine);
                                            sbResponse.append(newLine);
                                        }
                                        outResponse = sbResponse.toString();
                                        Log.d("outResponse", "" + outResponse);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A reply of 1 re-fetches the day and inserts the new item.
                                    // Each negative code from -1 to -10 opens an AlertDialog with
                                    // its own title and message resources and an OK button; other
                                    // text shows nothing.
                                    if (outResponse != null) {
                                        outResponse = outResponse.replaceAll("\n", "").replaceAll("\"", "");
                                        if (outResponse.equalsIgnoreCase("1")) {
                                            Log.d("updated", "updated");
                                            // Position 0 is passed because the add path inserts
                                            // the fetched item at the front.
                                            Customer_GetCustDateMenu(finalMenu, parentPosition, 0, null, true);

                                        } else if (outResponse.equalsIgnoreCase("-1")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.ErrorLabel))
                                                    .setMessage(act.getString(R.string.TryAgainLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-2")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.ErrorLabel))
                                                    .setMessage(act.getString(R.string.currentlyexistsLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-3")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.ErrorLabel))
                                                    .setMessage(act.getString(R.string.notavailableLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-4")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.RecipesNoLabel))
                                                    .setMessage(act.getString(R.string.recipenotaddedLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-5")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.ngredientnoLabel))
                                                    .setMessage(act.getString(R.string.notaddedingredientsLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-6")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.NoOfRecipesLabel))
                                                    .setMessage(act.getString(R.string.morerecipesLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-7")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.ErrorLabel))
                                                    .setMessage(act.getString(R.string.NovalidsubscriptionLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-8")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.MedicalfileLabel))
                                                    .setMessage(act.getString(R.string.medicalcontraindicationsLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-9")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.MessageLabel))
                                                    .setMessage(act.getString(R.string.CantAddMealLabel))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        } else if (outResponse.equalsIgnoreCase("-10")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getString(R.string.MessageLabel))
                                                    .setMessage(act.getString(R.string.CantAddMeal1Label))
                                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                        }

                                    }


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
        } else {
            String msg = act.getString(R.string.SelectMealLabel);
            Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Re-fetches the day and, for each returned entry with the item's recipe code, does one of two
     * things. With isAdd false, it replaces the item at position in its meal type and in
     * catRecipesArrayList. With isAdd true, it inserts the entry at the front of both and closes
     * the add panel. Either way it then calls refreshFragment. A failure or an error status
     * changes nothing and leaves the spinner alone.
     */
    public void Customer_GetCustDateMenu(Customer_GetCustDateMenu menu, int parentPosition, int position, RecyclerView my_recycler_view_meals, boolean isAdd) {
        CalorieAPICall.getCalorieAPIInterface().Customer_GetCustDateMenu(mSessionManager.getUserCode(), subDate).enqueue(new Callback<ArrayList<Customer_GetCustDateMenu>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetCustDateMenu>> call, Response<ArrayList<Customer_GetCustDateMenu>> response) {


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        for (Customer_GetCustDateMenu fetchedMenu : response.body()) {
                            if (fetchedMenu.getRecipeCode() == menu.getRecipeCode()) {
                                if (!isAdd) {
                                    Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
                                    ArrayList<Customer_GetCustDateMenu> menuArrayList = temp.getMenuArrayList();
                                    menuArrayList.set(position, fetchedMenu);
                                    for (int i = 0; i < catRecipesArrayList.size(); i++) {
                                        if (catRecipesArrayList.get(i).getRecipeCode() == mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeCode()) {
                                            catRecipesArrayList.set(i, fetchedMenu);

                                            break;
                                        }

                                    }
                                    my_recycler_view_meals.getAdapter().notifyItemChanged(position, fetchedMenu);
                                    temp.setMenuArrayList(menuArrayList);
                                    mealTypesArrayList.set(parentPosition, temp);
                                    my_recycler_view.getAdapter().notifyItemChanged(parentPosition, temp);
                                    my_recycler_view_meals.scrollToPosition(position);
                                    // Closing the edit panel also redraws the totals without
                                    // preview, now with the fresh values.
                                    enableEditOption(position, parentPosition, false);
                                } else {
                                    catRecipesArrayList.add(0, fetchedMenu);
                                    Menu_GetMealTypes temp = mealTypesArrayList.get(parentPosition);
                                    ArrayList<Customer_GetCustDateMenu> menuArrayList = temp.getMenuArrayList();
                                    menuArrayList.add(0, fetchedMenu);
                                    temp.setMenuArrayList(menuArrayList);
                                    mealTypesArrayList.set(parentPosition, temp);
                                    my_recycler_view.getAdapter().notifyItemChanged(parentPosition, temp);
                                    enableAddMealOption(parentPosition, false, null);

                                }


                                refreshFragment();
                            }
                        }


                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetCustDateMenu>> call, Throwable t) {


            }
        });
    }

    /**
     * Opens the rating overlay for one item. Submit is bound again each time to these positions,
     * and ratingValue starts from the item's saved rating.
     */
    private void showRatingDialog(int parentPosition, int position, RecyclerView my_recycler_view_meals) {
        relative_rating.setVisibility(View.VISIBLE);
        img_star1.setImageResource(R.drawable.faved);
        img_star2.setImageResource(R.drawable.faved);
        img_star3.setImageResource(R.drawable.faved);
        img_star4.setImageResource(R.drawable.faved);
        img_star5.setImageResource(R.drawable.faved);

        et_notes.setMovementMethod(new ScrollingMovementMethod());
        // Touching the notes field stops its parents from intercepting the gesture, so the text
        // scrolls inside it; touching the outer ScrollView gives interception back.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_notes.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        et_notes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_notes.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRating(parentPosition, position, my_recycler_view_meals);

            }
        });
        ratingValue = mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRating();
        // Language en shows getRecipeName; any other language shows getRecipeNameAr.
        tv_title.setText(languageSeassionManager.getLang().equalsIgnoreCase("en") ? mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeName() : mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeNameAr());
        setRatings();
    }

    /**
     * Resets all stars, then fills the first ratingValue of them: 3 fills stars one to three. A
     * value outside 0 to 5 leaves all of them empty.
     */
    private void setRatings() {
        img_star1.setImageResource(R.drawable.faved);
        img_star2.setImageResource(R.drawable.faved);
        img_star3.setImageResource(R.drawable.faved);
        img_star4.setImageResource(R.drawable.faved);
        img_star5.setImageResource(R.drawable.faved);
        switch (ratingValue) {
            case 0:

                break;
            case 1:
                img_star1.setImageResource(R.drawable.fav);

                break;
            case 2:
                img_star1.setImageResource(R.drawable.fav);
                img_star2.setImageResource(R.drawable.fav);
                break;
            case 3:
                img_star1.setImageResource(R.drawable.fav);
                img_star2.setImageResource(R.drawable.fav);
                img_star3.setImageResource(R.drawable.fav);
                break;
            case 4:
                img_star1.setImageResource(R.drawable.fav);
                img_star2.setImageResource(R.drawable.fav);
                img_star3.setImageResource(R.drawable.fav);
                img_star4.setImageResource(R.drawable.fav);
                break;
            case 5:
                img_star1.setImageResource(R.drawable.fav);
                img_star2.setImageResource(R.drawable.fav);
                img_star3.setImageResource(R.drawable.fav);
                img_star4.setImageResource(R.drawable.fav);
                img_star5.setImageResource(R.drawable.fav);
                break;
        }
    }

    /**
     * Sends the recipe code. A reply of 1 shows FavSuccessLabel and anything else shows
     * RemovedFromFavs; either way the item is re-fetched. Only newlines are stripped here, so the
     * success message needs the bare text 1.
     */
    private void SetFavorite(int parentPosition, int position, RecyclerView my_recycler_view_meals) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);

        CalorieAPICall.getCalorieAPIInterface().SetFavorite(mSessionManager.getUserCode(), "" + mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeCode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().byteStream() != null) {
                            Log.d("onResponse", "3");


                            String outResponse = "";
                            try {

                                BufferedReader reader = new BufferedReader(new InputStreamReader(
                                        response.body().byteStream()));
                                StringBuilder sbResponse = new StringBuilder();
                                String sLine = "";
                                String newLine = System.getProperty("line.separator");
                                while ((sLine = reader.readLine()) != null) {
                                    sbResponse.append(sLine);
                                    sbResponse.append(newLine);
                                }
                                outResponse = sbResponse.toString();
                                Log.d("outResponse", "" + outResponse);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (outResponse != null) {
                                outResponse = outResponse.replaceAll("\n", "");
                                if (outResponse.equalsIgnoreCase("1")) {
                                    Snackbar.make(mainLayout, act.getString(R.string.FavSuccessLabel), Snackbar.LENGTH_LONG).show();

                                    Customer_GetCustDateMenu(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position), parentPosition, position, my_recycler_view_meals, false);
                                } else {
                                    Snackbar.make(mainLayout, act.getString(R.string.RemovedFromFavs), Snackbar.LENGTH_LONG).show();

                                    Customer_GetCustDateMenu(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position), parentPosition, position, my_recycler_view_meals, false);

                                }
                            }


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
     * Sends the recipe code, ratingValue and the trimmed note. A reply of 1 closes the overlay,
     * shows RatingSuccess and re-fetches the item; -1 shows OperationFailed and -2 shows
     * DataMissing. Any other text shows nothing and the overlay stays open.
     */
    private void SetRating(int parentPosition, int position, RecyclerView my_recycler_view_meals) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);

        CalorieAPICall.getCalorieAPIInterface().SetRating(mSessionManager.getUserCode(), "" + mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position).getRecipeCode(), "" + ratingValue, et_notes.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().byteStream() != null) {
                            Log.d("onResponse", "3");


                            String outResponse = "";
                            try {

                                BufferedReader reader = new BufferedReader(new InputStreamReader(
                                        response.body().byteStream()));
                                StringBuilder sbResponse = new StringBuilder();
                                String sLine = "";
                                String newLine = System.getProperty("line.separator");
                                while ((sLine = reader.readLine()) != null) {
                                    sbResponse.append(sLine);
                                    sbResponse.append(newLine);
                                }
                                outResponse = sbResponse.toString();
                                Log.d("outResponse", "" + outResponse);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (outResponse != null) {
                                outResponse = outResponse.replaceAll("\n", "");
                                if (outResponse.equalsIgnoreCase("1")) {
                                    relative_rating.setVisibility(View.GONE);
                                    Snackbar.make(mainLayout, act.getString(R.string.RatingSuccess), Snackbar.LENGTH_LONG).show();

                                    Customer_GetCustDateMenu(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(position), parentPosition, position, my_recycler_view_meals, false);
                                } else if (outResponse.equalsIgnoreCase("-1")) {
                                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();

                                } else if (outResponse.equalsIgnoreCase("-2")) {
                                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();

                                }

                            }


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
     * picks the delivery row background by where the delivery address sits in the saved address
     * list. Positions 0–4 map to address_bg1–address_bg5; a later position or no match keeps
     * address_default_bg, as it does without a delivery time (an empty DeliveryTime reply). If no
     * addresses are cached they are fetched first. That fetch comes back here only when it returns
     * at least one address; an account without addresses goes on to Customer_GetDetails directly.
     */
    private void setAddressColor() {
        // Each call starts from the default, so an earlier match does not remain when the delivery
        // address changes; if several cached addresses share the code, the last match decides.
        if (customerAddressArrayList.size() > 0) {
            addressDrawableBg = R.drawable.address_default_bg;
            for (int i = 0; deliveryTime != null && i < customerAddressArrayList.size(); i++) {
                GetCustomerAddress address = customerAddressArrayList.get(i);

                Log.d("addressDrawableBg", "1 -> " + deliveryTime.getAddressId());
                Log.d("addressDrawableBg", "2 -> " + address.getCode());


                if (address.getCode() == deliveryTime.getAddressId()) {

                    if (i == 0) {
                        Log.d("addressDrawableBg", "0");

                        addressDrawableBg = R.drawable.address_bg1;
                    } else if (i == 1) {
                        Log.d("addressDrawableBg", "1");
                        addressDrawableBg = R.drawable.address_bg2;

                    } else if (i == 2) {
                        Log.d("addressDrawableBg", "2");
                        addressDrawableBg = R.drawable.address_bg3;

                    } else if (i == 3) {
                        Log.d("addressDrawableBg", "3");
                        addressDrawableBg = R.drawable.address_bg4;

                    } else if (i == 4) {
                        Log.d("addressDrawableBg", "4");
                        addressDrawableBg = R.drawable.address_bg5;

                    }

                }
            }
            Customer_GetDetails(false);

        } else
            GetAllCustomerAddresses();
    }

    /**
     * Refills the address cache from the server; an error status or a failure ends the loading
     * chain here with the spinner hidden.
     */
    public void GetAllCustomerAddresses() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetAllCustomerAddresses(mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<GetCustomerAddress>>() {
            @Override
            public void onResponse(Call<ArrayList<GetCustomerAddress>> call, Response<ArrayList<GetCustomerAddress>> response) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        customerAddressArrayList.clear();
                        customerAddressArrayList.addAll(response.body());

                        if (customerAddressArrayList.size() > 0) {
                            setAddressColor();
                        } else
                            Customer_GetDetails(false);

                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<GetCustomerAddress>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });
    }

    /**
     * for request FAVOURITE_CODE, a favourite change updates only that item's flag, locally and
     * without a request. For ADDRESS_CODE, an address background above 0 replaces
     * addressDrawableBg, which is used the next time the list adapter is built. data must be
     * non-null when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CalorieConstant.FAVOURITE_CODE && data.hasExtra("parentPosition") && data.hasExtra("position") && data.hasExtra("MealCategory")) {
                int position = data.getIntExtra("position", 0);
                int parentPosition = data.getIntExtra("parentPosition", 0);
                Menu_GetCatRecipes recipes = new Gson().fromJson(data.getStringExtra("MealCategory"), Menu_GetCatRecipes.class);
                Menu_GetMealTypes mealType = mealTypesArrayList.get(parentPosition);
                ArrayList<Customer_GetCustDateMenu> menuArrayList = mealType.getMenuArrayList();
                Customer_GetCustDateMenu menu = menuArrayList.get(position);
                menu.setFavourite(recipes.isFavourite());
                menuArrayList.set(position, menu);
                mealTypesArrayList.set(parentPosition, mealType);
                // The row is rebound with the parsed recipe as payload.
                my_recycler_view.getAdapter().notifyItemChanged(parentPosition, recipes);
            }
            if (requestCode == CalorieConstant.ADDRESS_CODE && data.hasExtra("addressDrawableBg") && data.getIntExtra("addressDrawableBg", 0) > 0) {
                addressDrawableBg = data.getIntExtra("addressDrawableBg", 0);
            }
        }

    }

    /**
     * Uses the same day count as isAddEditDelete, but against addressChangeLock: a lock of 1
     * allows a count of 2 and refuses a count of 1. customer_getDetails must already be loaded,
     * and an unparsable subDate gives false.
     */
    private boolean isAddressChangedAllowed() {
        boolean result = false;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            Date today = dateFormatter.parse(dateFormatter.format(new Date()));
            Date selectedDate = dateFormatter.parse(subDate);
            long numberOfDays = GlobalFunctions.getUnitBetweenDates(today, selectedDate, TimeUnit.DAYS);
            Log.d("subDate", "" + subDate);
            Log.d("numberOfDays", "" + numberOfDays);
            Log.d("getAddressChangeLock", "" + customer_getDetails.getAddressChangeLock());
            if (numberOfDays > customer_getDetails.getAddressChangeLock())
                result = true;
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return result;
    }


    /**
     * Lets the next swipe-mode setData rebuild its adapter through isStopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }
}
