/*
 * Shows the customer's last subscription (end date, length, price and diet name) above a list of
 * calorie packages with their diet types and prices, and lets the customer renew the last
 * subscription or start a new one from a tapped price. onStart asks for the customer details and,
 * unless cost rows are already cached, for the flat list of package costs. makeData groups those
 * rows into packages, diet types and prices, and setSubscriptionData hands that tree to a recycler
 * view adapter. Each network call shows the progress bar and disables the layout until its
 * callback returns, and a successful renewal or new subscription runs onStart again so the shown
 * details refresh. The host activity and the last created instance are kept in static fields
 * shared by every instance.
 */
package com.syrilin.caloriecontrol.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.SubscriptionHeaderAdapter;
import com.syrilin.caloriecontrol.adapters.SubscriptionPriceAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.models.GetCaloriePackagesCosts;
import com.syrilin.caloriecontrol.models.Subscriptions;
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
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Created through newInstance, which also records the host activity. Every view field is filled by
 * ButterKnifeLite in onCreateView, so these fields are null before that runs.
 */
public class RenewSubscriptionFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = RenewSubscriptionFragment.class.getSimpleName();

    /**
     * Shared by every instance. It is set by newInstance and again in onCreate, and it supplies
     * strings, fonts and the layout manager's context, so it must be set before onCreateView runs.
     */
    static FragmentActivity fragmentActivity;
    @BindView(R.id.my_recycler_view) RecyclerView my_recycler_view;
    @BindView(R.id.tv_subscription_name) TextView tv_subscription_name;
    @BindView(R.id.tv_date_label) TextView tv_date_label;
    @BindView(R.id.tv_date) TextView tv_date;
    @BindView(R.id.tv_duration_label) TextView tv_duration_label;
    @BindView(R.id.tv_duration) TextView tv_duration;
    @BindView(R.id.tv_price_label) TextView tv_price_label;
    @BindView(R.id.tv_price) TextView tv_price;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_renew) TextView tv_renew;
    @BindView(R.id.loading_progress)  ProgressBar mloading;

    static RenewSubscriptionFragment fragment;

    int[] XY;

    LinearLayoutManager                     mLayoutManager;
    RecyclerView.Adapter                    mAdapter;

    /**
     * Supplies the user code for the details, Resubscribe and SetSubscription requests.
     */
    SessionManager mSessionManager;
    /**
     * Its language decides in makeData whether the EN or the AR titles are used.
     */
    LanguageSeassionManager languageSeassionManager;
    /**
     * Stays null until Customer_GetDetails receives a non-empty list. setData, the price click
     * handler and getStartDate all read it.
     */
    Customer_GetDetails userDetails =  null;

    /**
     * Root view returned by onCreateView. It is disabled and enabled around every request and
     * anchors every Snackbar.
     */
    RelativeLayout mainLayout;

    /**
     * Tree built by makeData with one entry per package code, each holding its diet types and
     * their prices. The adapter's click positions index into this list.
     */
    ArrayList<Subscriptions> subscriptionsArrayList = new ArrayList<>();
    /**
     * Cost rows exactly as the service returns them, one per package, diet type, duration and
     * cost. They are kept across onStart calls, so later starts rebuild the tree without a new
     * request.
     */
    ArrayList<GetCaloriePackagesCosts> packagesCostsArrayList = new ArrayList<>();


    /**
     * Keeps the activity and the new instance in static fields instead of fragment arguments.
     * onCreate then replaces the activity with the one actually attached.
     */
    public static RenewSubscriptionFragment newInstance(FragmentActivity activity) {
        fragment = new RenewSubscriptionFragment();
        fragmentActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores the activity in a static field. Always the attached activity: a
        // recreated fragment must not keep the destroyed one.
        fragmentActivity = getActivity();
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(fragmentActivity);
            mSessionManager = new SessionManager(fragmentActivity);
            languageSeassionManager = new LanguageSeassionManager(fragmentActivity);
        }catch (Exception e){
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent. If the root is not a RelativeLayout the cast throws, the
            // error is logged, and mainLayout stays null and is returned as the view.
            mainLayout = (RelativeLayout) inflater.inflate( R.layout.renew_subcription,null);
            // Binding must come before initViews, which uses the bound views.
            ButterKnifeLite.bind(this,mainLayout);
            initViews(mainLayout);
        }catch (Exception e){
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }


    // initialize the GUI
    void initViews(RelativeLayout mainLayout){
        // A null root here means inflation failed, and every view set-up is skipped.
        if (mainLayout != null){
            mLayoutManager = new LinearLayoutManager(fragmentActivity);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            // The shared font is applied to all text first. The title, the three labels and the
            // price are then switched to the bold face, so swapping these steps would undo the
            // bold.
            MainActivity.setTextFonts(mainLayout);
            tv_title.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_date_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_duration_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_price_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_price.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(fragmentActivity.getString(R.string.RenewSubscriptionLabel));
        // Both requests are sent without waiting for each other. setData and setSubscriptionData
        // run from whichever callback arrives.
        Customer_GetDetails();
        // makeData rebuilds from the cached cost rows. On the first start these are empty, so the
        // list is empty and the costs are fetched. On later starts the cached rows are enough and
        // no request is sent.
        makeData();
        if (subscriptionsArrayList.size() > 0){
            setSubscriptionData();
        }else {
            GetCaloriePackagesCosts();
        }
    }

    /**
     * Renews through Resubscribe, which needs no tapped price, unlike a price click in the list.
     */
    @OnClick(R.id.tv_renew) void tv_renew (){
        Resubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void Customer_GetDetails() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // Only the first element of the returned list is used. An empty list or an unsuccessful
        // response leaves userDetails as it was, so any earlier values stay shown.
        CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body",""+ response.body().size());
                    if (response.body().size() > 0){
                        userDetails = response.body().get(0);
                        setData();
                    }
                }
                // The progress bar and the layout are restored on every outcome, including an
                // empty list.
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

    private void setData() {
        if (userDetails != null){
            // Parsing and formatting with the same pattern normalizes the text: a day or month
            // written with one digit comes back padded to two. A text that does not match leaves
            // the date, duration and price unset, while the diet name below is still shown.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                tv_date.setText(sdf1.format(sdf.parse(userDetails.getLastSubEndDateText())));
                tv_duration.setText(userDetails.getLastSubTotalDays() + " " + fragmentActivity.getString(R.string.DaysLabel));
                tv_price.setText(userDetails.getLastSubPrice() + " " + fragmentActivity.getString(R.string.KD));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tv_subscription_name.setText(userDetails.getLastDiteName());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////   get packages & prices   //////////////////////////
    public void GetCaloriePackagesCosts() {
        // Fetches the flat cost rows for every package. On failure or an unsuccessful response,
        // the cached rows and the shown list are left as they were.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetCaloriePackagesCosts().enqueue(new Callback<ArrayList<GetCaloriePackagesCosts>>() {
            @Override
            public void onResponse(Call<ArrayList<GetCaloriePackagesCosts>> call, Response<ArrayList<GetCaloriePackagesCosts>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body",""+ response.body().size());
                        // The cached rows are replaced rather than appended, so rows the service
                        // no longer returns also leave the list.
                        packagesCostsArrayList.clear();
                        packagesCostsArrayList.addAll(response.body());
                        makeData();
                        // makeData creates new Subscriptions objects and a new adapter is set, so
                        // any expanded or selected state is reset with them.
                        setSubscriptionData();
                    }
                }
                //hide the progress bar
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
            @Override
            public void onFailure(Call<ArrayList<GetCaloriePackagesCosts>> call, Throwable t) {
                //hide the progress bar
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });

    }



    ////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////  initialize recycler view   //////////////////////////////
    private void setSubscriptionData() {
        // Recreated on each call around the current list. The callbacks report positions at three
        // levels: the package, the diet type inside it, and the price inside that type.
        mAdapter = new SubscriptionHeaderAdapter(fragmentActivity, subscriptionsArrayList,new SubscriptionPriceAdapter.OnItemClickListener() {
            @Override
            public void onSelectSubClick(int subscriptionPosition, int typePosition, int pricePosition, RecyclerView recyclerView, TextView tv_expand) {
                Log.d("onSelectSubClick",""+ subscriptionsArrayList.get(subscriptionPosition).getCaloriePackages().get(typePosition).getTitle());
                Log.d("onSelectSubClick",""+ subscriptionsArrayList.get(subscriptionPosition).getCaloriePackages().get(typePosition).getPrices().get(pricePosition).getDays());
                // The start date comes from the customer's details, so a price tapped before
                // they have arrived is refused.
                if (userDetails == null)
                    Snackbar.make(mainLayout, fragmentActivity.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                else
                    SetSubscription(subscriptionPosition,typePosition,pricePosition);
            }

            @Override
            public void onExpand(int position, RecyclerView recyclerView, TextView tv_expand) {
                expandSubscription(position, recyclerView,tv_expand);
            }
        });
        my_recycler_view.setAdapter(mAdapter);

    }

    /**
     * Works like an accordion. The tapped package toggles and every other package is deselected,
     * so at most one stays selected afterwards. Only the tapped row's RecyclerView is expanded or
     * collapsed directly. The other rows get their cleared flag through the notify at the end.
     */
    private void expandSubscription(int position, RecyclerView recyclerView, TextView tv_expand) {
        Subscriptions expandableSub;
        for (int i = 0 ; i < subscriptionsArrayList.size() ; i++){
            expandableSub = subscriptionsArrayList.get(i);
            if (i == position){
                if (expandableSub.isSelected()){
                    expandableSub.setSelected(false);
                    GlobalFunctions.collapse(recyclerView);
                }else {
                    expandableSub.setSelected(true);
                    GlobalFunctions.expand(recyclerView);
                }
            }else {
                expandableSub.setSelected(false);
            }
            subscriptionsArrayList.set(i, expandableSub);
        }
        // Every row is notified with the list as payload, so the adapter can rebind the rows whose
        // selected flag changed.
        my_recycler_view.getAdapter().notifyItemRangeChanged(0, subscriptionsArrayList.size(), subscriptionsArrayList);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////  Make the recyclerView data accourding to web service response  ///////////////////
    private void makeData() {

        // Rebuilt from scratch each time, so it can run again after the cached rows change. With
        // no rows the list stays empty, which onStart takes to mean a fetch is needed.
        subscriptionsArrayList.clear();

        // Rows are merged by package code, then by diet type code, then by duration plus cost. For
        // example, rows (package 1, type 1, 7 days, 10), (1, 1, 14, 18), (1, 2, 7, 12) and (2, 1,
        // 7, 9) give two packages. Package 1 holds type 1 with 7/10 and 14/18 and type 2 with
        // 7/12, and package 2 holds type 1 with 7/9.
        for (int i = 0 ; i < packagesCostsArrayList.size() ; i++){
            // from web service (packageCosts)
            GetCaloriePackagesCosts packageCosts = packagesCostsArrayList.get(i);

            // 0 = false 1 = true
            int foundPackage = 0;
            if (subscriptionsArrayList.size() > 0){
                // Package codes are unique in the list, because a package is added only when none
                // matched, so at most one j matches.
                for (int j = 0; j < subscriptionsArrayList.size(); j++){
                    Subscriptions subscription = subscriptionsArrayList.get(j);
                    ArrayList<Subscriptions.MajorDietType> caloriePackages = subscription.getCaloriePackages();

                    // A package's title comes from the first row seen with its code. Later rows
                    // with the same code add types or prices but never change the title.
                    if (packageCosts.getCaloriePackageCode() == subscription.getCaloriePackageCode()){
                        foundPackage = 1;
                        int foundType = 0;
                        for (int m = 0; m < caloriePackages.size(); m++){
                            Subscriptions.MajorDietType dietType = caloriePackages.get(m);
                            if (packageCosts.getMajorDietTypeCode() == dietType.getMajorDietTypeCode()){
                                foundType = 1;

                                int foundPrice = 0;
                                ArrayList<Subscriptions.Prices> prices = dietType.getPrices();
                                for (int k = 0 ; k < dietType.getPrices().size() ; k++){
                                    Subscriptions.Prices itemPrice = prices.get(k);
                                    // A row repeating an existing duration and cost under the same
                                    // package and type is dropped. The same duration with a
                                    // different cost is kept as a second price.
                                    if (packageCosts.getDuration() == itemPrice.getDays() && packageCosts.getCost() == itemPrice.getPrice()){
                                        foundPrice = 1;
                                    }
                                }

                                if (foundPrice == 0){
                                    // The row's price is appended to the type's price list, and
                                    // the type and package are written back into their lists.
                                    ArrayList<Subscriptions.Prices> mPriceList = dietType.getPrices();
                                    Subscriptions.Prices price = new Subscriptions.Prices();
                                    price.setDays(packageCosts.getDuration());
                                    price.setPrice(packageCosts.getCost());
                                    mPriceList.add(price);

                                    dietType.setPrices(mPriceList);
                                    caloriePackages.set(m, dietType);

                                    subscription.setCaloriePackages(caloriePackages);
                                    subscriptionsArrayList.set(j,subscription);

                                }
                            }
                        }

                        // The package matched but none of its types did, so a new type holding
                        // this single price is appended to it.
                        if (foundType == 0){
                            Subscriptions.MajorDietType dietType = new Subscriptions.MajorDietType();
                            dietType.setMajorDietTypeCode(packageCosts.getMajorDietTypeCode());
                            // Any language other than "en" gets the AR title.
                            dietType.setTitle(languageSeassionManager.getLang().equalsIgnoreCase("en") ? packageCosts.getDietTypeEN() : packageCosts.getDietTypeAR());

                            ArrayList<Subscriptions.Prices> prices = new ArrayList<>();
                            Subscriptions.Prices price = new Subscriptions.Prices();
                            price.setDays(packageCosts.getDuration());
                            price.setPrice(packageCosts.getCost());
                            prices.add(price);


                            dietType.setPrices(prices);
                            caloriePackages.add(dietType);

                            subscription.setCaloriePackages(caloriePackages);
                            subscriptionsArrayList.set(j,subscription);
                        }
                    }
                }
            }

            Log.d("getPackageEN",""+ packageCosts.getPackageEN());
            // No package with this code exists yet, so a new one is created holding one type with
            // one price.
            if (foundPackage == 0){
                Subscriptions subscription = new Subscriptions();
                subscription.setCaloriePackageCode(packageCosts.getCaloriePackageCode());
                subscription.setTitle(languageSeassionManager.getLang().equalsIgnoreCase("en") ? packageCosts.getPackageEN():packageCosts.getPackageAR());

                ArrayList<Subscriptions.MajorDietType> packageArrayList = new ArrayList<>();
                Subscriptions.MajorDietType mMajorDietType = new Subscriptions.MajorDietType();
                mMajorDietType.setMajorDietTypeCode(packageCosts.getMajorDietTypeCode());
                mMajorDietType.setTitle(languageSeassionManager.getLang().equalsIgnoreCase("en") ? packageCosts.getDietTypeEN() : packageCosts.getDietTypeAR());

                ArrayList<Subscriptions.Prices> prices = new ArrayList<>();
                Subscriptions.Prices price = new Subscriptions.Prices();
                price.setDays(packageCosts.getDuration());
                price.setPrice(packageCosts.getCost());
                prices.add(price);

                mMajorDietType.setPrices(prices);
                packageArrayList.add(mMajorDietType);
                subscription.setCaloriePackages(packageArrayList);

                subscriptionsArrayList.add(subscription);
            }
        }
    }

    /**
     * Asks the service to renew using only the user code, with no package, type or price chosen,
     * unlike SetSubscription.
     */
    private void Resubscribe() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Resubscribe(mSessionManager.getUserCode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An unsuccessful response or a missing body shows no message. Only the loading
                // state is cleared below.
                if (response.isSuccessful() && response.body() != null && response.body().byteStream() != null) {
                    Log.d("onResponse","3");

                    String outResponse = "";
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String newLine = System.getProperty("line.separator");
                        String line;
                        while ((line = reader.readLine()) != null)
                        {
                            out.append(line);
                            out.append(newLine);
                        }
                        outResponse = out.toString();

                        Log.d("outResponse",""+ outResponse);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    if (outResponse != null){
                        // The body is expected to be a bare integer. Lines were joined with the
                        // line separator, which is "\n" on Android, so removing "\n" leaves only
                        // the digits for parseInt. A value above zero means the renewal succeeded.
                        // A body that is no number (a failed read leaves it empty) is a failure.
                        int state;
                        try {
                            state = Integer.parseInt(outResponse.replaceAll("\n",""));
                        } catch (NumberFormatException e) {
                            state = -1;
                        }
                        if (state > 0){
                            Snackbar.make(mainLayout, fragmentActivity.getString(R.string.SubscriptionRenewed), Snackbar.LENGTH_LONG).show();
                            // Running onStart again fetches the customer details, so the new end
                            // date, duration and price appear. The package list is rebuilt from
                            // cached rows without a request.
                            onStart();
                        }else {

                            Snackbar.make(mainLayout, fragmentActivity.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();

                        }
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //hide the progress bar
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////   set Subscription   ///////////////////////////////////
    private void SetSubscription(final int subscriptionPosition, final int typePosition, final int pricePosition) {
        // Starts a subscription for the tapped price. userDetails must already be set, because
        // getStartDate reads it; the click handler checks this.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // Sends the user code as an int, the chosen type's code, the day after the last end date,
        // the chosen price's days and the package code. The user code must be numeric or parseInt
        // throws before any request is made. The price amount itself is not sent, only its days.
        CalorieAPICall.getCalorieAPIInterface().SetSubscription(Integer.parseInt(mSessionManager.getUserCode()), subscriptionsArrayList.get(subscriptionPosition).getCaloriePackages().get(typePosition).getMajorDietTypeCode(), getStartDate(), subscriptionsArrayList.get(subscriptionPosition).getCaloriePackages().get(typePosition).getPrices().get(pricePosition).getDays(), subscriptionsArrayList.get(subscriptionPosition).getCaloriePackageCode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null && response.body().byteStream() != null) {
                    Log.d("onResponse","3");

                    String outResponse = "";
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String newLine = System.getProperty("line.separator");
                        String line;
                        while ((line = reader.readLine()) != null)
                        {
                            out.append(line);
                            out.append(newLine);
                        }
                        outResponse = out.toString();

                        Log.d("outResponse",""+ outResponse);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    if (outResponse != null){
                        outResponse = outResponse.replaceAll("\n","");

                        int state;
                        try {
                            state = Integer.parseInt(outResponse);
                        } catch (NumberFormatException e) {
                            state = -1;
                        }
                        // A value above zero means success. The string "-2" means the new period
                        // overlaps an existing one, and any other value, or a body that is no
                        // number (a failed read leaves it empty), is a general failure. The
                        // "-2" test is a string compare, so it relies on the "\n" already being
                        // stripped.
                        if (state > 0){
                            Snackbar.make(mainLayout, fragmentActivity.getString(R.string.RenewSubscriptionMessage), Snackbar.LENGTH_LONG).show();
                            // Refreshes the shown last subscription, as after a renewal.
                            onStart();
                        }else if (outResponse.equalsIgnoreCase("-2")){
                            Snackbar.make(mainLayout, fragmentActivity.getString(R.string.OverlapingErrorLabel), Snackbar.LENGTH_LONG).show();
                        }else {
                            Snackbar.make(mainLayout, fragmentActivity.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //hide the progress bar
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    // the day after the last subscription's end date
    private String getStartDate(){
        // If the end date fails to parse, the calendar keeps the current time, so the result is
        // tomorrow. Adding one DAY_OF_MONTH carries over months and years, so the last day of a
        // month gives the first of the next. With userDetails null this throws.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(formatter.parse(userDetails.getLastSubEndDateText()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return formatter.format(calendar.getTime());
    }
}
