package com.syrilin.caloriecontrol.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.AddMealPageAdapter;
import com.syrilin.caloriecontrol.adapters.MyMealHeaderAdapter;
import com.syrilin.caloriecontrol.adapters.MyMealsAdapter;
import com.syrilin.caloriecontrol.adapters.SubDateAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetCustDateMenu;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.models.DeliveryTime;
import com.syrilin.caloriecontrol.models.GetRecipeQuantities;
import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.syrilin.caloriecontrol.models.Menu_GetCategories;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodMenuFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = FoodMenuFragment.class.getSimpleName();
    /**
     * Set by newInstance. GetRecipeDetails gets the instance itself, which a recreated fragment
     * is and this field is not.
     */
    static FoodMenuFragment fragment = null;
    /**
     * Context for strings, inflaters, layout managers, snackbar text and dialogs. It is static so
     * newInstance can set it before the fragment is attached, and onCreate replaces it with the
     * attached activity.
     */
    static FragmentActivity act = null;
    int[] XY;
    /**
     * Supplies the user code sent with most requests, and the stored fragment type that onStart
     * reads and the dialog's confirm button toggles.
     */
    SessionManager mSessionManager;
    /**
     * Gives the language code sent to DeliveryTime and Alternative_GetDayMenu, and picks the
     * English or Arabic address and recipe names.
     */
    LanguageSeassionManager languageSeassionManager;
    /**
     * Root view inflated in onCreateView. It is disabled while a request runs, enabled again in
     * every callback, and anchors every Snackbar, so it must exist before any request starts.
     */
    RelativeLayout mainLayout;
    /**
     * New adapters are built on each call to setData and setDatesData. Handlers reach the meal
     * adapter through my_recycler_view.getAdapter() and the date adapter through
     * my_recycler_view_dates.getAdapter().
     */
    RecyclerView.Adapter mAdapter,mAdapterDates;
    LinearLayoutManager mLayoutManager,mLayoutManagerDates;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.my_recycler_view_dates)
    RecyclerView my_recycler_view_dates;
    @BindView(R.id.linear_cal)
    LinearLayout linear_cal;
    @BindView(R.id.relative_edit_meal)
    RelativeLayout relative_edit_meal;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    @BindView(R.id.tv_remaining_days)
    TextView tv_remaining_days;
    @BindView(R.id.tv_daily_total)
    TextView tv_daily_total;
    @BindView(R.id.tv_fat)
    TextView tv_fat;
    @BindView(R.id.tv_carb)
    TextView tv_carb;
    @BindView(R.id.tv_ferb)
    TextView tv_ferb;
    @BindView(R.id.tv_pro)
    TextView tv_pro;
    @BindView(R.id.tv_kcal)
    TextView tv_kcal;
    @BindView(R.id.img_product)
    ImageView img_product;
    @BindView(R.id.tv_location_address)
    TextView tv_location_address;
    @BindView(R.id.tv_delivered_time)
    TextView tv_delivered_time;
    /**
     * Holds the saved recipes of the selected date. It is filled only when Alternative_GetDayMenu
     * succeeds and cleared by refreshFragment and selectDate. setDailyTotalData sums it,
     * isMaxToleranceExceed checks membership in it, and Day_AddRecipe takes day index, week index
     * and day name from its first element.
     */
    ArrayList<Customer_GetCustDateMenu> catRecipesArrayList = new ArrayList<>();
    /**
     * Holds one entry per meal type of the date. Each entry carries its saved items, its
     * alternatives (shown list and full temp list), its categories, and the add-mode and
     * add-button flags. The adapter built in setData shares this list, so every change here is
     * followed by a notify call or a new adapter.
     */
    ArrayList<Menu_GetMealTypes> mealTypesArrayList = new ArrayList<>();
    /**
     * Selected date as dd/MM/yyyy, the format isValidSubDate and isAddEditDelete parse. It comes
     * from the "SubDate" argument, changes in selectDate, and is sent with the delivery, meal
     * type, day menu, alternatives and add requests.
     */
    String subDate = "";
    /**
     * Parsed from the delivery response. Both stay 0 until a response carries non-empty values and
     * keep the last parsed values afterwards.
     */
    double latitude = 0, longitude = 0;
    /**
     * Sets no arguments bundle, so onCreate finds subDate, datePosition and the date list only if
     * the caller attaches arguments separately.
     */
    public static FoodMenuFragment newInstance(FragmentActivity act) {
        fragment = new FoodMenuFragment();
        FoodMenuFragment.act = act;
        return fragment;
    }

    /**
     * First record of the Customer_GetDetails response. It holds subscription start and end,
     * nutrient and kcal targets, tolerance percentage and menu change lock. It stays null until
     * that request succeeds, and while it is null setDailyTotalData draws nothing and
     * isAddEditDelete returns false.
     */
    Customer_GetDetails customer_getDetails = null;
    /**
     * First record of the DeliveryTime response; null until a non-empty response arrives.
     */
    DeliveryTime deliveryTime = null;
    /**
     * Kcal total of catRecipesArrayList as last computed by setDailyTotalData.
     * isMaxToleranceExceed adds to it, so setDailyTotalData has to run after the saved list
     * changes and before any tolerance check.
     */
    double totalKal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();

        // Any exception while reading arguments is caught and logged. That leaves the defaults:
        // empty subDate, datePosition 0 and an empty date list.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            if (getArguments() != null) {
                subDate = getArguments().getString("SubDate");
                // An absent "datePosition" keeps 0, which initViews then uses to scroll the date
                // strip.
                if(getArguments().containsKey("datePosition"))
                {
                    datePosition = getArguments().getInt("datePosition");
                }
                // The date list arrives as a JSON string that Gson turns into GetSubcriptionDates
                // objects. When it is present, initViews shows it without fetching the dates
                // again.
                if(getArguments().containsKey("GetSubcriptionDates"))
                {
                    subcriptionDatesArrayList = new Gson().fromJson(getArguments().getString("GetSubcriptionDates"),
                            new TypeToken<ArrayList<GetSubcriptionDates>>(){}.getType());
                }

            }

        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Inflated without a parent view, so layout parameters declared on the root element
            // are not applied from a container. If inflation or binding throws, the exception is
            // logged and null is returned as the view.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.food_menu, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * Sets up the vertical meal list and the horizontal date strip. If dates came with the
     * arguments, it shows them and scrolls to datePosition. Otherwise it fetches them, and
     * GetSubcriptionDates then selects subDate once they arrive.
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
            tv_daily_total.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            if(subcriptionDatesArrayList.size()>0){
                setDatesData();
                my_recycler_view_dates.scrollToPosition(datePosition);
            }else{
                GetSubcriptionDates();
            }
        }
    }

    /**
     * Runs on each start, and refreshFragment and selectDate also call it directly to reload a
     * date. It sets MainActivity's shared header views, starts DeliveryTime, redraws the summary
     * and totals from cached data, and then either rebuilds the list from cached meal types or
     * starts the load chain at Customer_GetDetails.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        MainActivity.title.setVisibility(View.GONE);
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_home.setVisibility(View.VISIBLE);
        // fragment type 3 means this menu is currently set as the home screen
        if (mSessionManager.getFragType() != 3) {
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        } else {
            MainActivity.tv_home_msg.setText(act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);
        }
        MainActivity.relative_sub_date.setVisibility(View.VISIBLE);
        // The header shows subDate as converted by GlobalFunctions.getSubDate.
        MainActivity.tv_sub_date.setText(GlobalFunctions.getSubDate(subDate));
        // The shared dialog's confirm button toggles the stored type between 3 and 2, so a menu
        // that is the home screen stops being it and the other way round. It then starts
        // MainActivity with the new type as the "fragType" extra and finishes the current activity
        // with a fade.
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                if (mSessionManager.getFragType() != 3) {
                    mSessionManager.setFragType(3);
                } else {
                    mSessionManager.setFragType(2);
                }
                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });

        // Runs beside the load chain on every start. Its callbacks also hide the loading bar and
        // enable the layout, whichever request ends first.
        DeliveryTime();
        // On a restart where the day's items and customer details are still cached, the summary
        // line and totals are redrawn without a request.
        if (catRecipesArrayList.size() > 0 && customer_getDetails != null) {
            tv_remaining_days.setVisibility(View.VISIBLE);
            linear_cal.setVisibility(View.VISIBLE);
            getRemainingDays(customer_getDetails);
            setDailyTotalData();
        }
        // Cached meal types rebuild the list from memory. refreshFragment and selectDate empty
        // this list so that the chain runs again.
        if (mealTypesArrayList.size() > 0) {
            setData();
        } else {
            Customer_GetDetails();
        }
    }

    @OnClick(R.id.relative_address)
    void relative_address() {
    }

    /**
     * Fetches the delivery status and address for subDate and uses only the first record. An empty
     * or failed response leaves the previous texts in place.
     */
    private void DeliveryTime() {
        CalorieAPICall.getCalorieAPIInterface().DeliveryTime(mSessionManager.getUserCode(),subDate,languageSeassionManager.getLang())
                .enqueue(new Callback<ArrayList<DeliveryTime>>() {
                    @Override
                    public void onResponse(Call<ArrayList<DeliveryTime>> call, Response<ArrayList<DeliveryTime>> response) {

                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().size() > 0) {
                                deliveryTime = response.body().get(0);
                                tv_delivered_time.setText(deliveryTime.getDeliveryTimeStatus());
                                // The English address is used only when the language code equals
                                // "en" ignoring case; any other code shows the Arabic address.
                                if(languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                                    tv_location_address.setText(deliveryTime.getDeliveryAddressEn());
                                }else{
                                    tv_location_address.setText(deliveryTime.getDeliveryAddressAr());
                                }
                                // Coordinates are parsed only when the text is non-empty, so a
                                // missing value keeps the previous number.
                                if (deliveryTime.getDeliveryLat() != null && deliveryTime.getDeliveryLat().length() > 0) {
                                    latitude = Double.parseDouble(deliveryTime.getDeliveryLat());
                                }
                                if (deliveryTime.getDeliveryLong() != null && deliveryTime.getDeliveryLong().length() > 0) {
                                    longitude = Double.parseDouble(deliveryTime.getDeliveryLong());
                                }
                            }
                        }
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<DeliveryTime>> call, Throwable t) {
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }

    /**
     * First step of the load chain. On success it writes the summary line from the first record
     * and, only if subDate falls inside the subscription, continues to Menu_GetMealTypes. An
     * out-of-range date shows a snackbar and stops the chain. An empty list, an error status or a
     * failure stops it without a message.
     */
    public void Customer_GetDetails() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode())
                .enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                        // Loading ends here first. Menu_GetMealTypes switches it back on when the
                        // chain continues.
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
                                    // Needs customer_getDetails set just above, because
                                    // isValidSubDate reads its start and end dates.
                                    if (isValidSubDate()) {
                                        Menu_GetMealTypes();
                                    } else {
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
     * Builds one HTML line from the server's start date, end date and remaining days as text.
     * Labels are grey, dates brown, and the remaining count green and bold with the days label.
     */
    private void getRemainingDays(Customer_GetDetails customer_getDetails) {
        Log.d("tv_remaining_days", "abc");
        // &nbsp; keeps each label and its value on the same line.
        tv_remaining_days.setText(Html.fromHtml("<font color=\"#515151\">" + act.getString(R.string.StartedLabel) + "&nbsp;:&nbsp;" + "</font>"
                + "<font color=\"#6f572b\">" + customer_getDetails.getSubStartDate() + "</font>"
                + ",&nbsp;<font color=\"#515151\">" + act.getString(R.string.EndLabel) + "&nbsp;:&nbsp;" + "</font>"
                + "<font color=\"#6f572b\">" + customer_getDetails.getSubEndDate() + "</font>"
                + ",&nbsp;<font color=\"#515151\">" + act.getString(R.string.RemainingLabel) + "&nbsp;:&nbsp;" + "</font>"
                + "<font color=\"#29A141\"><b>" + customer_getDetails.getRemainingDays() + "&nbsp;" + act.getString(R.string.DaysLabel) + "</b></font>"));
    }

    /**
     * Second step of the load chain: Customer_GetDetails, then Menu_GetMealTypes, then
     * Customer_GetCustDateMenu, then Alternative_GetDayMenu. On success the loading state is left
     * on, because the next step takes it over; an error status or no body ends it.
     */
    public void Menu_GetMealTypes() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Menu_GetMealTypes(mSessionManager.getUserCode(), subDate)
                .enqueue(new Callback<ArrayList<Menu_GetMealTypes>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Menu_GetMealTypes>> call, Response<ArrayList<Menu_GetMealTypes>> response) {

                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.d("body", "" + response.body().size());
                                // The list is cleared before the new meal types are added, so a
                                // repeated load does not duplicate sections.
                                mealTypesArrayList.clear();
                                mealTypesArrayList.addAll(response.body());
                                Customer_GetCustDateMenu();
                            }
                        }
                        // Ends loading only on the paths that did not hand over to
                        // Customer_GetCustDateMenu.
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
     * An empty menu for the date, an error status or no body ends the chain here. No alternatives
     * are fetched and setData is not called.
     */
    public void Customer_GetCustDateMenu() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Customer_GetCustDateMenu(mSessionManager.getUserCode(),subDate)
                .enqueue(new Callback<ArrayList<Customer_GetCustDateMenu>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Customer_GetCustDateMenu>> call, Response<ArrayList<Customer_GetCustDateMenu>> response) {

                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.d("body", "" + response.body().size());
                                // A non-empty menu shows the totals area and goes on to fetch the
                                // alternatives. setDailyTotalData here sums catRecipesArrayList as
                                // it stands; Alternative_GetDayMenu fills that list with this menu
                                // and totals again.
                                if(response.body().size()>0) {
                                    tv_daily_total.setVisibility(View.VISIBLE);
                                    linear_cal.setVisibility(View.VISIBLE);
                                    setDailyTotalData();
                                    Alternative_GetDayMenu(response.body());
                                }else{
                                    mloading.setVisibility(View.GONE);
                                    GlobalFunctions.EnableLayout(mainLayout);
                                }
                            }
                        }
                        if (!response.isSuccessful() || response.body() == null) {
                            mloading.setVisibility(View.GONE);
                            GlobalFunctions.EnableLayout(mainLayout);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Customer_GetCustDateMenu>> call, Throwable t) {
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }

    /**
     * Final step of the chain. It asks for the day's alternative recipes using the day and week
     * index of the first item in userMenuList, so callers pass a non-empty list. On success it
     * stores the user menu as the day's saved items, recomputes the totals, merges both lists into
     * the meal types and rebuilds the list. Every outcome ends the loading state.
     */
    public void Alternative_GetDayMenu(final ArrayList<Customer_GetCustDateMenu> userMenuList) {
        CalorieAPICall.getCalorieAPIInterface().Alternative_GetDayMenu(mSessionManager.getUserCode(),
                userMenuList.get(0).getDayIndex(),
                userMenuList.get(0).getWeekIndex(),
                "0",
                mSessionManager.getUserCode(),
                "0",
                "calorie_apikey", subDate, languageSeassionManager.getLang())
                .enqueue(new Callback<ArrayList<Customer_GetCustDateMenu>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Customer_GetCustDateMenu>> call, Response<ArrayList<Customer_GetCustDateMenu>> response) {

                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.d("body", "" + response.body().size());
                                // Clear then addAll keeps catRecipesArrayList equal to exactly
                                // this date's menu. The same objects also go into the meal types
                                // in makeMealData.
                                catRecipesArrayList.clear();
                                catRecipesArrayList.addAll(userMenuList);
                                setDailyTotalData();
                                // makeMealData has to run before setData, because the adapter
                                // reads the menu, alternative and category lists it fills.
                                makeMealData(userMenuList, response.body());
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
     * Sorts the day's items and the alternatives into their meal types by matching meal code to
     * meal-type code, and prepares each meal type for add mode. Items whose meal code matches no
     * meal type are dropped. It appends to the lists already inside each meal type, so it expects
     * meal types freshly loaded by Menu_GetMealTypes; running it twice on the same objects would
     * add a second "All" category and repeat every item.
     */
    private void makeMealData(ArrayList<Customer_GetCustDateMenu> userMenuList, ArrayList<Customer_GetCustDateMenu> alternateMenuList) {
        int i;
        for (i = 0; i < mealTypesArrayList.size(); i++) {
            Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(i);
            // Every meal type starts with its add button shown and, unless the adapter reads it
            // otherwise, outside add mode.
            mMenu_GetMealTypes.setShowAddButton(true);
            ArrayList<Menu_GetCategories> menu_getCategoriesArrayList = mMenu_GetMealTypes.getCategories();
            // A made-up "All" category with code 0 is put first and selected. selectModel treats
            // code 0 as showing every alternative.
            Menu_GetCategories menu_getCategories = new Menu_GetCategories();
            menu_getCategories.setCode(0);
            menu_getCategories.setTitleAR(act.getString(R.string.AllLabel));
            menu_getCategories.setTitleEN(act.getString(R.string.AllLabel));
            menu_getCategories.setSelected(true);
            menu_getCategoriesArrayList.add(0,menu_getCategories);
            mMenu_GetMealTypes.setCategories(menu_getCategoriesArrayList);
            mealTypesArrayList.set(i, mMenu_GetMealTypes);
        }


        int j;
        for (Customer_GetCustDateMenu mCustomer_getCustDateMenu : userMenuList) {
            for (j = 0; j < mealTypesArrayList.size(); j++) {
                Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(j);
                ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getMenuArrayList();
                if (mCustomer_getCustDateMenu.getMealCode() == mMenu_GetMealTypes.getCode()) {
                    menuArrayList.add(mCustomer_getCustDateMenu);
                    Log.d("getMenuArrayList", "" + menuArrayList.size());
                    mMenu_GetMealTypes.setMenuArrayList(menuArrayList);
                    mealTypesArrayList.set(j, mMenu_GetMealTypes);
                }
            }
        }
        // Each alternative goes into the shown alternative list and the temp list, which here are
        // the same list object. selectModel later replaces only the shown list, so the temp list
        // keeps the full set to filter from.
        for (Customer_GetCustDateMenu mCustomer_getCustDateMenu : alternateMenuList) {
            for (j = 0; j < mealTypesArrayList.size(); j++) {
                Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(j);
                ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getAlternateMenuList();
                if (mCustomer_getCustDateMenu.getMealCode() == mMenu_GetMealTypes.getCode()) {
                    menuArrayList.add(mCustomer_getCustDateMenu);
                    Log.d("getMenuArrayList", "" + menuArrayList.size());
                    mMenu_GetMealTypes.setAlternateMenuList(menuArrayList);
                    mMenu_GetMealTypes.setAlternateMenuTempList(menuArrayList);
                    mealTypesArrayList.set(j, mMenu_GetMealTypes);
                }
            }
        }
        // For each alternative, finds the index of the quantity option equal to its current
        // quantity and records the option flagged as default. If several options are equal or
        // flagged, the last one wins. Example: options 100, 150 and 200 with quantity 150 give
        // position 1. With no match, the item keeps whatever position it already had.
        for (i = 0; i < mealTypesArrayList.size(); i++) {
            Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(i);
            ArrayList<Customer_GetCustDateMenu> menuTempArrayList = mMenu_GetMealTypes.getAlternateMenuTempList();
            for (j = 0; j < menuTempArrayList.size(); j++) {
                Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuTempArrayList.get(j);
                for (int k = 0; k < mCustomer_getCustDateMenu.getQuantities().size(); k++) {
                    GetRecipeQuantities mGetRecipeQuantities = mCustomer_getCustDateMenu.getQuantities().get(k);
                    Log.d("q 1", "" + mGetRecipeQuantities.getQuantity());
                    Log.d("q 2", "" + mCustomer_getCustDateMenu.getQuantity());
                    if (mGetRecipeQuantities.getQuantity() == mCustomer_getCustDateMenu.getQuantity()) {
                        mCustomer_getCustDateMenu.setQuantityPosition(k);
                    }
                    if (mGetRecipeQuantities.isDefault()) {
                        mCustomer_getCustDateMenu.setDefaultQuantity(mGetRecipeQuantities.getQuantity());
                    }

                }
                // Copies the options into recipe quantities, which updateQuantityForAddMeal uses
                // as its bounds.
                mCustomer_getCustDateMenu.setRecipeQuantities(mCustomer_getCustDateMenu.getQuantities());
                Log.d("updateQuantity", "00 -> " + mCustomer_getCustDateMenu.getQuantities().size());
                Log.d("updateQuantity", "11 -> " + mCustomer_getCustDateMenu.getRecipeQuantities().size());
                menuTempArrayList.set(j, mCustomer_getCustDateMenu);
            }
            mMenu_GetMealTypes.setAlternateMenuList(menuTempArrayList);
            mMenu_GetMealTypes.setAlternateMenuTempList(menuTempArrayList);
            mealTypesArrayList.set(i, mMenu_GetMealTypes);
        }
    }

    /**
     * Builds a new header adapter over mealTypesArrayList and connects each item callback to the
     * methods below. isAddEditDelete is evaluated once here, so the edit permission reflects the
     * customer details and subDate at the time of this call. selectDate also calls it with an
     * empty list to blank the screen.
     */
    private void setData() {
        Log.d("mealTypesArrayList", "" + mealTypesArrayList.size());
        mAdapter = new MyMealHeaderAdapter(act, mealTypesArrayList, isAddEditDelete(), new MyMealsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int item, int parentPosition) {
                Log.d("onItemClick", "parentPosition -> " + parentPosition);
                Log.d("onItemClick", "position -> " + item);
                // Opens the recipe details through MainActivity, passing this fragment and both
                // positions so the result can refer back to the item.
                MainActivity.GetRecipeDetails(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(item).getRecipeCode(), FoodMenuFragment.this,parentPosition,item);
            }

            @Override
            public void onAddMealClick(int position) {
                Log.d("onAddMealClick", "parentPosition -> " + position);
                enableAddMealOption(position, true);
            }

            @Override
            public void onDeleteClick(int item, int parentPosition) {
                Log.d("onDeleteClick", "parentPosition -> " + parentPosition);
                Log.d("onDeleteClick", "position -> " + item);
                    // Asks for confirmation before removing the item. The message replaces the
                    // placeholder "aaa" with the recipe name in the current language, tapping
                    // outside does not dismiss the dialog, and only "yes" calls Day_RemoveRecipe.
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.message_dialog, null);
                    final int finalParentPosition = parentPosition;
                    final int finalItem = item;

                    LinearLayout linear_parent = dialogView.findViewById(R.id.linear_parent);
                    TextView tv_title = dialogView.findViewById(R.id.tv_title);
                    TextView tv_message = dialogView.findViewById(R.id.tv_message);
                    TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
                    TextView tv_no = dialogView.findViewById(R.id.tv_no);
                    final MaterialDialog dialog = new MaterialDialog(act).setContentView(dialogView);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    MainActivity.setTextFonts(linear_parent);

                    tv_title.setText(act.getString(R.string.ConfirmationLabel));
                    tv_message.setText(act.getString(R.string.DeleteThisMealLabel)
                            .replace("aaa", mealTypesArrayList.get(finalParentPosition)
                                    .getMenuArrayList().get(finalItem).getRecipeNameByLang(languageSeassionManager.getLang())));
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Day_RemoveRecipe(finalItem, finalParentPosition);
                        }
                    });
                    tv_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            }

            @Override
            public void onEditClick(int item, int parentPosition) {
                Log.d("onEditClick", "parentPosition -> " + parentPosition);
                Log.d("onEditClick", "position -> " + item);
                    enableEditOption(item, parentPosition, true);
            }

            // Only logs the positions; no request is made.
            @Override
            public void onFavoriteClick(int item, int parentPosition) {
                Log.d("onFavoriteClick", "parentPosition -> " + parentPosition);
                Log.d("onFavoriteClick", "position -> " + item);
            }

            @Override
            public void onAddQuantityClick(int item, int parentPosition) {
                updateQuantity(item, parentPosition, true);
            }

            @Override
            public void onMinusQuantityClick(int item, int parentPosition) {
                updateQuantity(item, parentPosition, false);
            }

            @Override
            public void onSaveMealClick(final int item, final int parentPosition) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.message_dialog, null);
                    final int finalParentPosition = parentPosition;
                    final int finalItem = item;

                    LinearLayout linear_parent = dialogView.findViewById(R.id.linear_parent);
                    TextView tv_title = dialogView.findViewById(R.id.tv_title);
                    TextView tv_message = dialogView.findViewById(R.id.tv_message);
                    TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
                    TextView tv_no = dialogView.findViewById(R.id.tv_no);
                    final MaterialDialog dialog = new MaterialDialog(act).setContentView(dialogView);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    MainActivity.setTextFonts(linear_parent);

                    tv_title.setText(act.getString(R.string.ConfirmationLabel));
                    tv_message.setText(act.getString(R.string.UpdateThisMealLabel)
                            .replace("aaa", mealTypesArrayList.get(finalParentPosition)
                                    .getMenuArrayList().get(finalItem).getRecipeNameByLang(languageSeassionManager.getLang())));
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            UpdateDayMenuRecipe(finalItem, finalParentPosition);
                        }
                    });
                    tv_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            }

            @Override
            public void onCancelClick(int item, int parentPosition) {
                enableEditOption(item, parentPosition, false);
            }

            @Override
            public void onInfoClick(int item, int parentPosition) {
            }


            @Override
            public void onAddMealAddQuantityClick(int item, int parentPosition,ViewPager alternateMealViewPager) {
                updateQuantityForAddMeal(item, parentPosition, true,alternateMealViewPager);
            }

            @Override
            public void onAddMealMinusQuantityClick(int item, int parentPosition,ViewPager alternateMealViewPager) {
                updateQuantityForAddMeal(item, parentPosition, false,alternateMealViewPager);
            }

            @Override
            public void onAddMealItemClick(int item, int parentPosition, ViewPager alternateMealViewPager) {
                selectAddMeal(item, parentPosition,alternateMealViewPager);
            }

            @Override
            public void onSaveAddMealClick(int item, final int parentPosition, final ViewPager alternateMealViewPager) {
                // Only the item on the pager's current page is checked and offered. On confirm it
                // is marked as selected before Day_AddRecipe looks for the selected item. A
                // category with no meals leaves nothing to add.
                if (mealTypesArrayList.get(parentPosition).getAlternateMenuList().isEmpty())
                    Snackbar.make(mainLayout, act.getString(R.string.SelectMealLabel), Snackbar.LENGTH_LONG).show();
                else if(!isMaxToleranceExceed(mealTypesArrayList.get(parentPosition)
                        .getAlternateMenuList().get(alternateMealViewPager.getCurrentItem()))) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.message_dialog, null);
                    final int finalParentPosition = parentPosition;

                    LinearLayout linear_parent = dialogView.findViewById(R.id.linear_parent);
                    TextView tv_title = dialogView.findViewById(R.id.tv_title);
                    TextView tv_message = dialogView.findViewById(R.id.tv_message);
                    TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
                    TextView tv_no = dialogView.findViewById(R.id.tv_no);
                    final MaterialDialog dialog = new MaterialDialog(act).setContentView(dialogView);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    MainActivity.setTextFonts(linear_parent);

                    tv_title.setText(act.getString(R.string.ConfirmationLabel));
                    tv_message.setText(act.getString(R.string.AddThisMealLabel)
                            .replace("aaa", mealTypesArrayList.get(finalParentPosition)
                                    .getAlternateMenuList().get(alternateMealViewPager.getCurrentItem())
                                    .getRecipeNameByLang(languageSeassionManager.getLang())));
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            selectAddMeal(alternateMealViewPager.getCurrentItem(), finalParentPosition,alternateMealViewPager);
                            Day_AddRecipe(finalParentPosition);
                        }
                    });
                    tv_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onCancelAddMealClick(int item, int parentPosition) {
                enableAddMealOption(parentPosition, false);
            }

            @Override
            public void onAddMealCategoryItemClick(int item, int parentPosition, RecyclerView my_recycler_view_categories, AddMealPageAdapter mAddMealPageAdapter) {
                selectModel(item, parentPosition, my_recycler_view_categories, mAddMealPageAdapter);
            }
        });
        // Setting a new adapter redraws the whole list instead of single rows.
        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Shows the date strip only when there are dates and binds a new SubDateAdapter to it. Tapping
     * a date calls selectDate with isFirst false, which loads that date.
     */
    private void setDatesData() {
        my_recycler_view_dates.setVisibility(View.GONE);
        if (subcriptionDatesArrayList.size() > 0) {
            my_recycler_view_dates.setVisibility(View.VISIBLE);
        }
        mAdapterDates = new SubDateAdapter(act, subcriptionDatesArrayList, new SubDateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int item) {
                selectDate(subcriptionDatesArrayList.get(item).getSubDate(), false);
            }
        });
        my_recycler_view_dates.setAdapter(mAdapterDates);
    }

    /**
     * Sums fat, carbs, protein, fiber and kcal over catRecipesArrayList and shows each total with
     * one decimal. A total is red when it is above the customer's matching target and brown
     * otherwise, or green for kcal. Example: fat items of 20.5 and 30 give 50.5, shown red against
     * a fat target of 50; a total equal to its target is not red. It draws nothing until the
     * customer details have loaded.
     */
    private void setDailyTotalData() {
        if (customer_getDetails != null) {
            double fatTotal = 0, carbTotal = 0, proTotal = 0, fiberTotal = 0;
            // Reset on each call so the kcal total is recomputed from scratch rather than added to
            // the last result.
            totalKal = 0;
            for (Customer_GetCustDateMenu mCustomer_getCustDateMenu : catRecipesArrayList) {
                fatTotal += mCustomer_getCustDateMenu.getFAmount();
                carbTotal += mCustomer_getCustDateMenu.getCAmount();
                proTotal += mCustomer_getCustDateMenu.getPAmount();
                fiberTotal += mCustomer_getCustDateMenu.getFiber();
                totalKal += mCustomer_getCustDateMenu.getTotalKCal();
            }
            String colorFat, colorCarb, colorPro, colorFiber, colorKcal;
            if (fatTotal > customer_getDetails.getFAmount()) {
                colorFat = "#F6001B";
            } else {
                colorFat = "#71562E";
            }
            if (carbTotal > customer_getDetails.getCAmount()) {
                colorCarb = "#F6001B";
            } else {
                colorCarb = "#71562E";
            }
            if (proTotal > customer_getDetails.getPAmount()) {
                colorPro = "#F6001B";
            } else {
                colorPro = "#71562E";
            }

            if (fiberTotal > customer_getDetails.getFiber()) {
                colorFiber = "#F6001B";
            } else {
                colorFiber = "#71562E";
            }

            if (totalKal > customer_getDetails.getTotalKCal()) {
                colorKcal = "#F6001B";
            } else {
                colorKcal = "#29A141";
            }
            // Locale.ENGLISH keeps the decimal separator a dot whatever the device language. Each
            // view shows the value above its label, with the label coloured from colorPrimary.
            tv_fat.setText(Html.fromHtml("<font color=\"" + colorFat + "\">"
                    + "<b>" + String.format(Locale.ENGLISH, "%.1f", fatTotal) + "</b>"
                    + "</font>" + "<br>" +
                    "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FATLabel) + "</font>"));
            tv_carb.setText(Html.fromHtml("<font color=\"" + colorCarb + "\">"
                    + "<b>" + String.format(Locale.ENGLISH, "%.1f", carbTotal) + "</b>"
                    + "</font>" + "<br>" +
                    "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.CARBLabel) + "</font>"));
            tv_pro.setText(Html.fromHtml("<font color=\"" + colorPro + "\">"
                    + "<b>" + String.format(Locale.ENGLISH, "%.1f", proTotal) + "</b>"
                    + "</font>" + "<br>" +
                    "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.PROLabel) + "</font>"));
            tv_ferb.setText(Html.fromHtml("<font color=\"" + colorFiber + "\">"
                    + "<b>" + String.format(Locale.ENGLISH, "%.1f", fiberTotal) + "</b>"
                    + "</font>" + "<br>" +
                    "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FIERBLabel) + "</font>"));
            tv_kcal.setText(Html.fromHtml("<font color=\"" + colorKcal + "\">"
                    + "<b>" + String.format(Locale.ENGLISH, "%.1f", totalKal) + "</b>"
                    + "</font>" + "<br>" +
                    "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.KCALLabel) + "</font>"));
        }
    }

    /**
     * Entering edit mode needs the recipe's quantity options, so it goes through
     * GetRecipeQuantities, which also closes every other edit and add mode. Leaving edit mode only
     * clears this item's flag and redraws its meal type.
     */
    private void enableEditOption(int item, int parentPosition, boolean isEdit) {
        if (isEdit) {
            GetRecipeQuantities(item, parentPosition);
        } else {
            Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(parentPosition);
            ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getMenuArrayList();
            Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(item);
            mCustomer_getCustDateMenu.setEditable(isEdit);
            menuArrayList.set(item, mCustomer_getCustDateMenu);
            mMenu_GetMealTypes.setMenuArrayList(menuArrayList);
            mealTypesArrayList.set(parentPosition,mMenu_GetMealTypes);
            my_recycler_view.getAdapter().notifyItemChanged(parentPosition, mMenu_GetMealTypes);
        }
    }

    /**
     * Loads the quantity options for one saved item. On success it first clears add mode and edit
     * mode on every meal type and item, so afterwards at most this item is editable. It then
     * records the item's current option index and default quantity the same way makeMealData does
     * for alternatives, marks the item editable and redraws every meal type. A failed request
     * changes nothing.
     */
    public void GetRecipeQuantities(final int item, final int parentPosition) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetRecipeQuantities(mealTypesArrayList.get(parentPosition)
                .getMenuArrayList().get(item).getRecipeCode())
                .enqueue(new Callback<ArrayList<GetRecipeQuantities>>() {
                    @Override
                    public void onResponse(Call<ArrayList<GetRecipeQuantities>> call,Response<ArrayList<GetRecipeQuantities>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.d("body", "" + response.body().size());
                                for (int i = 0; i < mealTypesArrayList.size(); i++) {
                                    Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(i);
                                    mMenu_GetMealTypes.setShowAddButton(true);
                                    mMenu_GetMealTypes.setAddMeal(false);
                                    ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getMenuArrayList();
                                    for (int j = 0; j < menuArrayList.size(); j++) {
                                        Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(j);
                                        mCustomer_getCustDateMenu.setEditable(false);
                                        menuArrayList.set(j, mCustomer_getCustDateMenu);
                                    }
                                    mMenu_GetMealTypes.setMenuArrayList(menuArrayList);
                                    mealTypesArrayList.set(i, mMenu_GetMealTypes);
                                }
                                Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(parentPosition);
                                ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getMenuArrayList();
                                Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(item);
                                // Example: options 100, 150 and 200 with a saved quantity of 200
                                // set the quantity position to 2. With no equal option, the
                                // position is left as it was.
                                for (int k = 0; k < response.body().size(); k++) {
                                    GetRecipeQuantities mGetRecipeQuantities = response.body().get(k);
                                    Log.d("q 1", "" + mGetRecipeQuantities.getQuantity());
                                    Log.d("q 2", "" + mCustomer_getCustDateMenu.getQuantity());
                                    if (mGetRecipeQuantities.getQuantity() == mCustomer_getCustDateMenu.getQuantity()) {
                                        mCustomer_getCustDateMenu.setQuantityPosition(k);
                                    }
                                    if (mGetRecipeQuantities.isDefault()) {
                                        mCustomer_getCustDateMenu.setDefaultQuantity(mGetRecipeQuantities.getQuantity());
                                    }
                                }

                                mCustomer_getCustDateMenu.setEditable(true);
                                mCustomer_getCustDateMenu.setRecipeQuantities(response.body());
                                menuArrayList.set(item, mCustomer_getCustDateMenu);
                                mMenu_GetMealTypes.setMenuArrayList(menuArrayList);
                                mealTypesArrayList.set(parentPosition, mMenu_GetMealTypes);
                                my_recycler_view.getAdapter().notifyItemRangeChanged(0, mealTypesArrayList.size(), mealTypesArrayList);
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
     * Moves a saved item's chosen quantity option one step up or down within the options loaded by
     * GetRecipeQuantities. A step past either end keeps the position and shows a snackbar.
     * Example: with 3 options at position 2, plus is refused and minus gives 1. Nothing is sent
     * here; the new quantity reaches the server only through onSaveMealClick.
     */
    private void updateQuantity(int item, int parentPosition, boolean isAdd) {
        Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(parentPosition);
        ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getMenuArrayList();
        Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(item);
        int quantityPosition = mCustomer_getCustDateMenu.getQuantityPosition();
        if (isAdd) {
            if (mCustomer_getCustDateMenu.getRecipeQuantities().size() > quantityPosition + 1) {
                mCustomer_getCustDateMenu.setQuantityPosition(quantityPosition + 1);
            } else {
                Snackbar.make(mainLayout, act.getString(R.string.NoMoreQuantitiesLabel), Snackbar.LENGTH_LONG).show();
            }
        } else {
            if (quantityPosition - 1 >= 0) {
                mCustomer_getCustDateMenu.setQuantityPosition(quantityPosition - 1);
            } else {
                Snackbar.make(mainLayout, act.getString(R.string.NoMoreQuantitiesLabel), Snackbar.LENGTH_LONG).show();
            }
        }
        menuArrayList.set(item, mCustomer_getCustDateMenu);
        mMenu_GetMealTypes.setMenuArrayList(menuArrayList);
        mealTypesArrayList.set(parentPosition, mMenu_GetMealTypes);
        my_recycler_view.getAdapter().notifyItemChanged(parentPosition, mMenu_GetMealTypes);
    }

    /**
     * If the kcal tolerance allows, sends the item's day menu code, recipe code, the quantity at
     * its chosen position and its meal code. When the tolerance would be exceeded,
     * isMaxToleranceExceed shows its own snackbar and no request is made.
     */
    private void UpdateDayMenuRecipe(int item, int parentPosition) {
        if(!isMaxToleranceExceed(mealTypesArrayList.get(parentPosition)
                .getMenuArrayList().get(item))) {
            mloading.setVisibility(View.VISIBLE);
            GlobalFunctions.DisableLayout(mainLayout);
            CalorieAPICall.getCalorieAPIInterface().UpdateDayMenuRecipe(
                    mealTypesArrayList.get(parentPosition).getMenuArrayList().get(item).getDayMenuCode(),
                    mealTypesArrayList.get(parentPosition).getMenuArrayList().get(item).getRecipeCode(),
                    mealTypesArrayList.get(parentPosition).getMenuArrayList().get(item).getQuantityByPosition(),
                    mealTypesArrayList.get(parentPosition).getMenuArrayList().get(item).getMealCode()
            )
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    if (response.body().byteStream() != null) {
                                        Log.d("onResponse", "3");
                                        String outResponse = "";
                                        try {
                                            // Reads the whole body as text. Removing newlines and
                                            // double quotes afterwards lets a quoted answer such
                                            // as "1" match.
                                            BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                            StringBuilder total = new StringBuilder();
                                            String line, newLine = System.getProperty("line.separator");
                                            while ((line = r.readLine()) != null) {
                                                total.append(line).append(newLine);
                                            }
                                            outResponse = total.toString();
                                            Log.d("outResponse", "" + outResponse);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (outResponse != null) {
                                            // Only "1" counts as success and reloads the date
                                            // through refreshFragment. Any other text shows the
                                            // failure snackbar.
                                            if (outResponse.replaceAll("\n", "").replaceAll("\"","").equalsIgnoreCase("1")) {
                                                Log.d("updated", "updated");
                                                refreshFragment();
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
     * Removes one saved item by its day menu code, without any tolerance check. Answer "1" reloads
     * the date, "-1" shows a failure message, "-2" shows the message about removing the last
     * recipe, and any other answer shows nothing.
     */
    private void Day_RemoveRecipe(int item, int parentPosition) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Day_RemoveRecipe(mealTypesArrayList.get(parentPosition).getMenuArrayList().get(item).getDayMenuCode())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().byteStream() != null) {
                                    Log.d("onResponse", "3");
                                    String outResponse = "";
                                    try {
                                        BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                        StringBuilder total = new StringBuilder();
                                        String line, newLine = System.getProperty("line.separator");
                                        while ((line = r.readLine()) != null) {
                                            total.append(line).append(newLine);
                                        }
                                        outResponse = total.toString();
                                        Log.d("outResponse", "" + outResponse);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (outResponse != null) {
                                        outResponse = outResponse.replaceAll("\n", "").replaceAll("\"","");
                                        Log.d("outResponse", "" + outResponse);
                                        if (outResponse.equalsIgnoreCase("1")) {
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
     * Turning add mode on closes every item's edit mode, hides the add button on all meal types
     * and sets add mode only on the chosen one, so at most one meal type is in add mode. Turning
     * it off shows the add buttons everywhere and clears add mode only on the given meal type.
     * Both paths redraw every row.
     */
    private void enableAddMealOption(int parentPosition, boolean isAdd) {
        if (isAdd) {
            for (int i = 0; i < mealTypesArrayList.size(); i++) {
                Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(i);
                ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getMenuArrayList();
                for (int j = 0; j < menuArrayList.size(); j++) {
                    Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(j);
                    mCustomer_getCustDateMenu.setEditable(false);
                    menuArrayList.set(j, mCustomer_getCustDateMenu);
                }
                mMenu_GetMealTypes.setShowAddButton(false);
                if (i == parentPosition) {
                    mMenu_GetMealTypes.setAddMeal(true);
                } else {
                    mMenu_GetMealTypes.setAddMeal(false);
                }
                mMenu_GetMealTypes.setMenuArrayList(menuArrayList);
                mealTypesArrayList.set(i, mMenu_GetMealTypes);
            }
        } else {
            for (int i = 0; i < mealTypesArrayList.size(); i++) {
                Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(i);
                mMenu_GetMealTypes.setShowAddButton(true);
                mealTypesArrayList.set(i, mMenu_GetMealTypes);
            }
            Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(parentPosition);
            mMenu_GetMealTypes.setAddMeal(false);
            mealTypesArrayList.set(parentPosition, mMenu_GetMealTypes);
        }
        my_recycler_view.getAdapter().notifyItemRangeChanged(0, mealTypesArrayList.size(), mealTypesArrayList);
    }

    /**
     * Same stepping rule as updateQuantity, but applied to the alternative at the pager's index
     * and bounded by the options copied in makeMealData. The pager is not redrawn by the list's
     * notify calls, so the changed list is pushed to its AddMealPageAdapter, which the cast
     * requires it to be.
     */
    private void updateQuantityForAddMeal(int item, int parentPosition, boolean isAdd,ViewPager alternateMealViewPager) {
        Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(parentPosition);
        ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getAlternateMenuList();
        Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(item);
        int quantityPosition = mCustomer_getCustDateMenu.getQuantityPosition();
        Log.d("updateQuantity", "1 -> " + mCustomer_getCustDateMenu.getQuantityPosition());
        Log.d("updateQuantity", "2 -> " + mCustomer_getCustDateMenu.getRecipeQuantities().size());
        if (isAdd) {
            if (mCustomer_getCustDateMenu.getRecipeQuantities().size() > quantityPosition + 1) {
                mCustomer_getCustDateMenu.setQuantityPosition(quantityPosition + 1);
            } else {
                Snackbar.make(mainLayout, act.getString(R.string.NoMoreQuantitiesLabel), Snackbar.LENGTH_LONG).show();
            }
        } else {
            if (quantityPosition - 1 >= 0) {
                mCustomer_getCustDateMenu.setQuantityPosition(quantityPosition - 1);
            } else {
                Snackbar.make(mainLayout, act.getString(R.string.NoMoreQuantitiesLabel), Snackbar.LENGTH_LONG).show();
            }
        }
        menuArrayList.set(item, mCustomer_getCustDateMenu);
        mMenu_GetMealTypes.setAlternateMenuList(menuArrayList);
        mealTypesArrayList.set(parentPosition, mMenu_GetMealTypes);
        ((AddMealPageAdapter) alternateMealViewPager.getAdapter()).updateMealList(menuArrayList);
    }

    /**
     * Selects one category of a meal type, clearing the flag on all others, and rebuilds the shown
     * alternatives from the full temp list. Code 0 ("All") restores the whole list; any other code
     * keeps the items whose category id equals it. Example: items in categories 4, 4 and 7 give
     * two items when category 4 is picked. An empty result shows a snackbar. An index past the end
     * clears every selection and leaves the shown list as it was.
     */
    private void selectModel(int item, int parentPosition, RecyclerView my_recycler_view_categories, AddMealPageAdapter mAddMealPageAdapter) {
        Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(parentPosition);
        ArrayList<Menu_GetCategories> menu_getCategoriesArrayList = mMenu_GetMealTypes.getCategories();
        int i;
        for (i = 0; i < menu_getCategoriesArrayList.size(); i++) {
            if (item != i) {
                Menu_GetCategories menu_getCategories = menu_getCategoriesArrayList.get(i);
                menu_getCategories.setSelected(false);
                menu_getCategoriesArrayList.set(i, menu_getCategories);
            }
        }
        if (menu_getCategoriesArrayList.size() > item) {
            Menu_GetCategories menu_getCategories = menu_getCategoriesArrayList.get(item);
            menu_getCategories.setSelected(true);
            menu_getCategoriesArrayList.set(item, menu_getCategories);
            if(menu_getCategories.getCode() == 0){
                mMenu_GetMealTypes.setAlternateMenuList(mMenu_GetMealTypes.getAlternateMenuTempList());
            }else{
                ArrayList<Customer_GetCustDateMenu> catReceipesItemList = new ArrayList<>();
                for (Customer_GetCustDateMenu mCustomer_getCustDateMenu : mMenu_GetMealTypes.getAlternateMenuTempList()) {
                    if (menu_getCategories.getCode() == mCustomer_getCustDateMenu.getCategoryId()) {
                        catReceipesItemList.add(mCustomer_getCustDateMenu);
                    }
                }
                mMenu_GetMealTypes.setAlternateMenuList(catReceipesItemList);
            }
            if (mMenu_GetMealTypes.getAlternateMenuList().size() == 0) {
                Snackbar.make(mainLayout, act.getString(R.string.NoMealsAvailable), Snackbar.LENGTH_LONG).show();
            }
        }
        mMenu_GetMealTypes.setCategories(menu_getCategoriesArrayList);
        mealTypesArrayList.set(parentPosition, mMenu_GetMealTypes);
        // The category list and the pager are redrawn separately, because they belong to this meal
        // type's row and not to my_recycler_view.
        my_recycler_view_categories.getAdapter().notifyItemRangeChanged(0, menu_getCategoriesArrayList.size(), menu_getCategoriesArrayList);
        mAddMealPageAdapter.updateMealList(mMenu_GetMealTypes.getAlternateMenuList());

    }

    /**
     * Marks one alternative as selected for adding and clears the flag on the others in the shown
     * list, then pushes the list to the pager. The index has to be valid for the shown list. Items
     * hidden by a category filter keep their previous flag, but Day_AddRecipe searches only the
     * shown list.
     */
    private void selectAddMeal(int item, int parentPosition,ViewPager alternateMealViewPager) {
        Menu_GetMealTypes mMenu_GetMealTypes = mealTypesArrayList.get(parentPosition);
        ArrayList<Customer_GetCustDateMenu> menuArrayList = mMenu_GetMealTypes.getAlternateMenuList();
        int i;
        for (i = 0; i < menuArrayList.size(); i++) {
            if (item != i) {
                Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(i);
                mCustomer_getCustDateMenu.setSelectedForaddMeal(false);
                menuArrayList.set(i, mCustomer_getCustDateMenu);
            }
        }
        Customer_GetCustDateMenu mCustomer_getCustDateMenu = menuArrayList.get(item);
        mCustomer_getCustDateMenu.setSelectedForaddMeal(true);
        menuArrayList.set(item, mCustomer_getCustDateMenu);
        mMenu_GetMealTypes.setAlternateMenuList(menuArrayList);
        mealTypesArrayList.set(parentPosition, mMenu_GetMealTypes);
        ((AddMealPageAdapter) alternateMealViewPager.getAdapter()).updateMealList(menuArrayList);
    }

    /**
     * Adds the first alternative flagged as selected in the meal type's shown list to the day. It
     * needs a selected item and at least one saved item for the date, because day index, week
     * index and day name come from the first saved item; otherwise a snackbar asks the user to
     * select a meal. The request also carries the item's meal and recipe codes, measurement type,
     * quantity at its chosen position and nutrient amounts.
     */
    private void Day_AddRecipe(final int parentPosition) {
        Customer_GetCustDateMenu menu_getAltenateDayMenu = null;
        for (Customer_GetCustDateMenu mCustomer_getCustDateMenu : mealTypesArrayList.get(parentPosition).getAlternateMenuList()) {
            Log.d("isSelectedForaddMeal", "" + mCustomer_getCustDateMenu.isSelectedForaddMeal());
            if (mCustomer_getCustDateMenu.isSelectedForaddMeal()) {
                menu_getAltenateDayMenu = mCustomer_getCustDateMenu;
                break;
            }
        }
        if (menu_getAltenateDayMenu != null && catRecipesArrayList.size() > 0) {
            if(!isMaxToleranceExceed(menu_getAltenateDayMenu)) {
                mloading.setVisibility(View.VISIBLE);
                GlobalFunctions.DisableLayout(mainLayout);
                CalorieAPICall.getCalorieAPIInterface().Day_AddRecipe(
                        mSessionManager.getUserCode(),
                        subDate,
                        catRecipesArrayList.get(0).getDayIndex(),
                        catRecipesArrayList.get(0).getWeekIndex(),
                        catRecipesArrayList.get(0).getDayname(),
                        menu_getAltenateDayMenu.getMealCode(),
                        menu_getAltenateDayMenu.getRecipeCode(),
                        menu_getAltenateDayMenu.getMeasurmentType(),
                        menu_getAltenateDayMenu.getQuantityByPosition(),
                        menu_getAltenateDayMenu.getFAmount(),
                        menu_getAltenateDayMenu.getCAmount(),
                        menu_getAltenateDayMenu.getPAmount(),
                        menu_getAltenateDayMenu.getFiber(),
                        menu_getAltenateDayMenu.getTotalKCal()
                )
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    if (response.body() != null) {
                                        if (response.body().byteStream() != null) {
                                            Log.d("onResponse", "3");
                                            String outResponse = "";
                                            try {
                                                BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                                StringBuilder total = new StringBuilder();
                                                String line, newLine = System.getProperty("line.separator");
                                                while ((line = r.readLine()) != null) {
                                                    total.append(line).append(newLine);
                                                }
                                                outResponse = total.toString();
                                                Log.d("outResponse", "" + outResponse);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (outResponse != null) {
                                                // the server answers 1 on success and a negative code per failure reason
                                                outResponse = outResponse.replaceAll("\n", "").replaceAll("\"","");
                                                // "1" reloads the date. Each code from "-1" to "-8"
                                                // opens one alert with its own title and message,
                                                // and any other answer shows nothing.
                                                if (outResponse.equalsIgnoreCase("1")) {
                                                    Log.d("updated", "updated");
                                                    refreshFragment();
                                                } else if (outResponse.equalsIgnoreCase("-1")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.ErrorLabel))
                                                            .setMessage(act.getString(R.string.TryAgainLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
                                                } else if (outResponse.equalsIgnoreCase("-2")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.ErrorLabel))
                                                            .setMessage(act.getString(R.string.currentlyexistsLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
                                                } else if (outResponse.equalsIgnoreCase("-3")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.ErrorLabel))
                                                            .setMessage(act.getString(R.string.notavailableLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
                                                } else if (outResponse.equalsIgnoreCase("-4")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.RecipesNoLabel))
                                                            .setMessage(act.getString(R.string.recipenotaddedLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
                                                } else if (outResponse.equalsIgnoreCase("-5")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.ngredientnoLabel))
                                                            .setMessage(act.getString(R.string.notaddedingredientsLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
                                                } else if (outResponse.equalsIgnoreCase("-6")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.NoOfRecipesLabel))
                                                            .setMessage(act.getString(R.string.morerecipesLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
                                                } else if (outResponse.equalsIgnoreCase("-7")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.ErrorLabel))
                                                            .setMessage(act.getString(R.string.NovalidsubscriptionLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
                                                } else if (outResponse.equalsIgnoreCase("-8")) {
                                                    new AlertDialog.Builder(act)
                                                            .setTitle(act.getString(R.string.MedicalfileLabel))
                                                            .setMessage(act.getString(R.string.medicalcontraindicationsLabel))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setIcon(R.drawable.icon_512).show();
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
            Snackbar.make(mainLayout, act.getString(R.string.SelectMealLabel), Snackbar.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.tv_change)
    void tv_change() {
    }


    /**
     * Clearing both lists makes onStart skip its cached paths and run the whole load chain again
     * for the same subDate.
     */
    private void refreshFragment() {
        mealTypesArrayList.clear();
        catRecipesArrayList.clear();
        onStart();
    }

    /**
     * Returns true when subDate falls between the subscription start and end dates, both ends
     * included. All three dates are parsed as dd/MM/yyyy, so each is midnight of its day and the
     * comparison is by whole days. A date that fails to parse makes it false. It reads
     * customer_getDetails, which only the Customer_GetDetails success path sets before calling it.
     */
    private boolean isValidSubDate() {
        boolean result = false;
        long startMillis = 0, endMillis = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            Date selectedDate = simpleDateFormat.parse(subDate);
            startMillis = simpleDateFormat1.parse(customer_getDetails.getSubStartDate()).getTime();
            endMillis = simpleDateFormat1.parse(customer_getDetails.getSubEndDate()).getTime();
            if (startMillis <= selectedDate.getTime() && selectedDate.getTime() <= endMillis) {
                result = true;
            }
        } catch (
                ParseException e) {
            e.printStackTrace();
        }
        Log.d("result", "" + result);
        return result;
    }

    /**
     * Returns true, and shows a snackbar, when adding this item's calculated kcal to the current
     * day total would go past the customer's kcal target plus the maximum tolerance percentage.
     * For example, a target of 1500 with a tolerance of 10 allows 1500 + 1500 * 0.10 = 1650. A day
     * total of 1400 plus an item of 300 gives 1700, which exceeds it. Reaching the limit exactly
     * does not count as exceeding. An item already on the day (a quantity edit) replaces its saved
     * kcal in the total instead of adding to it.
     */
    private boolean isMaxToleranceExceed(Customer_GetCustDateMenu getDayMenuItem) {
        boolean result = false;
        // Dividing by 100.0 keeps the percentage in floating point even when the tolerance getter
        // returns a whole number; with 10 the factor is 0.10.
        double totalKalToleranceApplied = customer_getDetails.getTotalKCal() +
                (customer_getDetails.getTotalKCal() * (customer_getDetails.getMaxtolerance() / 100.0));

        if (totalKalToleranceApplied < (totalKal + getDayMenuItem.getCalculatedTotalKCal()
                - (catRecipesArrayList.contains(getDayMenuItem) ? getDayMenuItem.getTotalKCal() : 0))) {
            Snackbar.make(mainLayout, act.getString(R.string.ExceedDayTotalLabel), Snackbar.LENGTH_LONG).show();
            result = true;
        }
        return result;
    }

    /**
     * Decides whether the day's menu may still be changed. That is allowed only when subDate is
     * strictly more than getMenuChangeLock() whole days after today. For example, with a lock of
     * 2, a date three days ahead is editable and a date two days ahead is not. If either date
     * fails to parse, or the customer details have not loaded (a date picked after their request
     * failed), the result is false and editing is not offered.
     */
    private boolean isAddEditDelete() {
        boolean result = false;
        if (customer_getDetails == null) return result;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            // Today is formatted and parsed back to drop the time of day, so both values are
            // midnight and the difference counts whole days. Dates before today give zero or a
            // negative count, which never exceeds a lock of zero or more.
            long numberOfDays = getUnitBetweenDates(simpleDateFormat.parse(simpleDateFormat.format(new Date())), simpleDateFormat.parse(subDate), TimeUnit.DAYS);
            Log.d("numberOfDays", "" + numberOfDays);
            Log.d("getMenuChangeLock", "" + customer_getDetails.getMenuChangeLock());
            if (numberOfDays > customer_getDetails.getMenuChangeLock()) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns end minus start in the requested unit. TimeUnit.convert truncates toward zero, so 47
     * hours give 1 day, and an end before the start gives a negative result.
     */
    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    /**
     * Rebuilds mealTypesArrayList from the given meal types, keeping only those whose code appears
     * in the customer's comma-separated last subscription meals, in that list's order. The list is
     * cleared even when the details are missing or the input is empty. A listed code that is not
     * an integer makes Integer.parseInt throw.
     */
    private void filterCategory(ArrayList<Menu_GetMealTypes> menu_getMealTypes_List) {
        mealTypesArrayList.clear();
        if (customer_getDetails != null && menu_getMealTypes_List.size() > 0) {
            for (String mealCode : customer_getDetails.getLastSubMeals().split(",")) {
                for (Menu_GetMealTypes mMenu_GetMealTypes : menu_getMealTypes_List) {
                    if (Integer.parseInt(mealCode) == mMenu_GetMealTypes.getCode()) {
                        mealTypesArrayList.add(mMenu_GetMealTypes);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Dates shown in the strip. They come from the arguments or from GetSubcriptionDates, and
     * selectDate flags the entry equal to subDate.
     */
    ArrayList<GetSubcriptionDates> subcriptionDatesArrayList = new ArrayList<>();
    /**
     * Index of the selected date in the strip, used to scroll to it; it keeps its last value when
     * no entry matches.
     */
    int datePosition = 0;
    /**
     * Makes the given date current and flags only the entry whose text equals it, ignoring case.
     * With isFirst true it only scrolls the strip to that date. Otherwise it clears the previous
     * date's address, delivery time, summary and totals, empties both lists, blanks the list
     * through setData and calls onStart, which now starts the chain for the new date.
     */
    private void selectDate(String subDate,boolean isFirst) {
        this.subDate = subDate;
        for (int i = 0; i < subcriptionDatesArrayList.size(); i++) {
            GetSubcriptionDates mGetSubcriptionDates = subcriptionDatesArrayList.get(i);
            mGetSubcriptionDates.setSelected(false);
            if(subDate.equalsIgnoreCase(mGetSubcriptionDates.getSubDate()))
            {
                datePosition = i;
                mGetSubcriptionDates.setSelected(true);
            }
            subcriptionDatesArrayList.set(i,mGetSubcriptionDates);
        }
        my_recycler_view_dates.getAdapter().notifyItemRangeChanged(0, subcriptionDatesArrayList.size(), subcriptionDatesArrayList);

        if(isFirst){
            my_recycler_view_dates.scrollToPosition(datePosition);
        }else {
            tv_location_address.setText("");
            tv_delivered_time.setText("");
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
     * Loads the subscription dates when none came with the arguments, shows them, and selects the
     * current subDate with isFirst true, so it only scrolls and triggers no reload. An error
     * status, an empty body or a failed request leaves the strip as it was and shows nothing.
     */
    public void GetSubcriptionDates() {
        CalorieAPICall.getCalorieAPIInterface().GetSubcriptionDates(mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<GetSubcriptionDates>>() {
            @Override
            public void onResponse(Call<ArrayList<GetSubcriptionDates>> call, Response<ArrayList<GetSubcriptionDates>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body",""+response.body().size());
                        subcriptionDatesArrayList.clear();
                        subcriptionDatesArrayList.addAll(response.body());
                        setDatesData();
                        selectDate(subDate,true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetSubcriptionDates>> call, Throwable t) {
            }
        });
    }

}
