/*
 * Shows the subscription packages fetched from the server and lets the user subscribe a customer
 * to one of them. On start it requests flat package cost rows, folds them in makeData into
 * packages, then diet types, then price and duration options, and hands that tree to a header
 * adapter. Tapping a header expands it and collapses the others. Tapping a price first fetches
 * customer details to compute the start date, then posts the subscription, and on a positive reply
 * opens the medical info screen for the customer code taken from the fragment arguments. Each of
 * the three requests shows the spinner and disables the layout until its callback, on success or
 * failure, restores them.
 */
package com.syrilin.caloriecontrol.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = SubscriptionFragment.class.getSimpleName();
    /**
     * newInstance stores the most recently created fragment and the activity passed to it in these
     * static fields, which every instance shares; onCreate later replaces act with the attached
     * activity.
     */
    static SubscriptionFragment fragment;
    static FragmentActivity act;
    int[] XY;

    /**
     * Root view inflated in onCreateView; it is disabled and re-enabled around each request and
     * anchors every snackbar shown here.
     */
    RelativeLayout mainLayout;

    @Nullable
    @BindView(R.id.progress_loading_more)
    ProgressBar progress_loading_more;

    LinearLayoutManager mLayoutManager;

    @Nullable
    @BindView(R.id.loading_progress)
    ProgressBar mloading;

    SessionManager mSessionManager;

    RecyclerView.Adapter mAdapter;
    @Nullable
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    /**
     * Package tree built by makeData and read by the adapter. The three positions passed back from
     * a price tap index into it as subscription, then diet type within it, then price within that.
     * A non-empty list on start is reused without a new request.
     */
    ArrayList<Subscriptions> subscriptionsArrayList = new ArrayList<>();

    /**
     * Flat rows from the packages-cost request, replaced as a whole on each successful reply and
     * read only by makeData.
     */
    ArrayList<GetCaloriePackagesCosts> packagesCostsArrayList = new ArrayList<>();

    LanguageSeassionManager languageSeassionManager;

    /**
     * The requests made later read a customerCode argument from the fragment and fall back to 0
     * when it is missing.
     */
    public static SubscriptionFragment newInstance(FragmentActivity activity) {

        fragment = new SubscriptionFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            // If any of these three setup steps throws, the steps after it are skipped and the
            // error is only logged, which leaves those fields null.
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);

        } catch (Exception e) {
            // Tags the log entry with a line number read from the current thread's stack trace.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try {
            // Inflated without a parent. If binding or initViews throws, the method still returns
            // this root, possibly only partly set up.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);

        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * Sets a vertical linear layout manager and the default animator on the list, runs the shared
     * font setup over the tree and stretches the list to fill its parent. Does nothing when the
     * view is null.
     */
    void initViews(RelativeLayout view) {
        if (view != null) {

            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            MainActivity.setTextFonts(view);

            // Replaces the list's layout parameters from the layout file with match-parent in both
            // directions and zero margins.
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rParams.setMargins(0, 0, 0, 0);
            my_recycler_view.setLayoutParams(rParams);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title is set again whenever this screen comes back.
        MainActivity.setupDefaultSettings();

        MainActivity.title.setText(act.getString(R.string.SubscriptionLabel));

        // A tree kept from an earlier start only needs a new adapter. An empty one triggers the
        // request, and this also happens on every start while the server keeps returning no rows.
        if (subscriptionsArrayList.size() > 0) {
            setData();
        } else {
            GetCaloriePackagesCosts();
        }
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Fetches every package cost row, then rebuilds the tree and the adapter. A non-successful
     * reply or a null body leaves both lists as they were, but the spinner and the layout are
     * restored in every outcome.
     */
    public void GetCaloriePackagesCosts() {

        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetCaloriePackagesCosts().enqueue(new Callback<ArrayList<GetCaloriePackagesCosts>>() {
            @Override
            public void onResponse(Call<ArrayList<GetCaloriePackagesCosts>> call, Response<ArrayList<GetCaloriePackagesCosts>> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        // Cleared before adding so that rows from an earlier reply are not folded
                        // in twice.
                        packagesCostsArrayList.clear();
                        packagesCostsArrayList.addAll(response.body());
                        makeData();
                        setData();
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetCaloriePackagesCosts>> call, Throwable t) {

                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Builds a fresh header adapter over the shared list each time. Its listener sends price taps
     * to Customer_GetDetails and header taps to expandSubscription.
     */
    private void setData() {

        mAdapter = new SubscriptionHeaderAdapter(act, subscriptionsArrayList, new SubscriptionPriceAdapter.OnItemClickListener() {
            @Override
            public void onSelectSubClick(int parent_position, int sub_parent_position, int position, RecyclerView recyclerView, TextView popup_display_txt) {
                // Both logs follow the same index path that Customer_GetDetails later passes on to
                // SetSubscription.
                Log.d("onSelectSubClick", "" + subscriptionsArrayList.get(parent_position).getCaloriePackages().get(sub_parent_position).getTitle());
                Log.d("onSelectSubClick", "" + subscriptionsArrayList.get(parent_position).getCaloriePackages().get(sub_parent_position).getPrices().get(position).getDays());
                Customer_GetDetails(parent_position, sub_parent_position, position);
            }

            @Override
            public void onExpand(int position, RecyclerView recyclerView, TextView popup_display_txt) {
                expandSubscription(position, recyclerView, popup_display_txt);
            }
        });
        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Accordion toggle: the tapped subscription flips its selected flag and its nested list is
     * animated open or shut, while every other one is marked unselected without animation. With
     * items 0, 1 and 2 and item 1 open, tapping 2 gives flags false, false, true; tapping 2 again
     * gives all false.
     */
    private void expandSubscription(int position, RecyclerView recyclerView, TextView popup_display_txt) {
        for (int i = 0; i < subscriptionsArrayList.size(); i++) {

            Subscriptions item = subscriptionsArrayList.get(i);
            if (i == position) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    GlobalFunctions.collapse(recyclerView);
                } else {
                    item.setSelected(true);
                    GlobalFunctions.expand(recyclerView);
                }
            } else {
                item.setSelected(false);
            }

            subscriptionsArrayList.set(i, item);

        }
        // Rebinds every row, passing the list as payload, so the other headers also reflect their
        // cleared flags.
        my_recycler_view.getAdapter().notifyItemRangeChanged(0, subscriptionsArrayList.size(), subscriptionsArrayList);
    }

    /**
     * Folds the flat rows into the tree by matching package code, then diet type code, then the
     * pair of duration and cost. A new level is created only where no match exists. Titles come
     * from the EN fields when the language setting is en and from the AR fields otherwise.
     */
    private void makeData() {
        subscriptionsArrayList.clear();


        // For rows (package 1, diet 10, 30 days, 100), (1, 10, 60, 180), (1, 20, 30, 120) and (2,
        // 10, 30, 90), the result is package 1 with diet 10 holding two prices and diet 20 holding
        // one, then package 2 with diet 10. A repeat of the first row adds nothing, and order
        // follows first appearance.
        for (int i = 0; i < packagesCostsArrayList.size(); i++) {
            GetCaloriePackagesCosts packagesCost = packagesCostsArrayList.get(i);

            boolean isFoundedPackage = false;

            for (int j = 0; j < subscriptionsArrayList.size(); j++) {
                boolean isFoundedDiet = false;
                Subscriptions subscription = subscriptionsArrayList.get(j);
                ArrayList<Subscriptions.MajorDietType> dietArrayList = subscription.getCaloriePackages();

                // Only the subscription with the same package code is extended, and
                // isFoundedPackage then stops the outer loop from appending a new one.
                if (packagesCost.getCaloriePackageCode() == subscription.getCaloriePackageCode()) {

                    for (int k = 0; k < dietArrayList.size(); k++) {
                        Subscriptions.MajorDietType majorDietType = dietArrayList.get(k);

                        if (packagesCost.getMajorDietTypeCode() == majorDietType.getMajorDietTypeCode()) {

                            boolean isFoundedPrice = false;
                            for (int x = 0; x < majorDietType.getPrices().size(); x++) {

                                Subscriptions.Prices price = majorDietType.getPrices().get(x);
                                // A price counts as present only when both days and cost match, so
                                // the same duration at a different cost becomes a second entry.
                                if (packagesCost.getDuration() == price.getDays() && packagesCost.getCost() == price.getPrice()) {
                                    isFoundedPrice = true;

                                }

                            }
                            if (!isFoundedPrice) {
                                ArrayList<Subscriptions.Prices> prices = majorDietType.getPrices();
                                Subscriptions.Prices price = new Subscriptions.Prices();
                                price.setDays(packagesCost.getDuration());
                                price.setPrice(packagesCost.getCost());
                                prices.add(price);

                                majorDietType.setPrices(prices);
                                dietArrayList.set(k, majorDietType);
                                subscription.setCaloriePackages(dietArrayList);
                                subscriptionsArrayList.set(j, subscription);


                            }
                            isFoundedDiet = true;
                        }

                    }
                    // No diet type of this package matched, so a new one is appended holding this
                    // row's single price.
                    if (!isFoundedDiet) {
                        Subscriptions.MajorDietType majorDietType = new Subscriptions.MajorDietType();
                        majorDietType.setMajorDietTypeCode(packagesCost.getMajorDietTypeCode());
                        majorDietType.setTitle(languageSeassionManager.getLang().equalsIgnoreCase("en") ? packagesCost.getDietTypeEN() : packagesCost.getDietTypeAR());

                        ArrayList<Subscriptions.Prices> prices = new ArrayList<>();
                        Subscriptions.Prices price = new Subscriptions.Prices();
                        price.setDays(packagesCost.getDuration());
                        price.setPrice(packagesCost.getCost());
                        prices.add(price);
                        majorDietType.setPrices(prices);
                        dietArrayList.add(majorDietType);


                        subscription.setCaloriePackages(dietArrayList);
                        subscriptionsArrayList.set(j, subscription);
                    }
                    isFoundedPackage = true;
                }
            }

            Log.d("getPackageEN", "" + packagesCost.getPackageEN());
            // No subscription has this package code yet, so one is appended holding one diet type
            // with one price.
            if (!isFoundedPackage) {
                Subscriptions subscription = new Subscriptions();
                subscription.setCaloriePackageCode(packagesCost.getCaloriePackageCode());
                subscription.setTitle(languageSeassionManager.getLang().equalsIgnoreCase("en") ? packagesCost.getPackageEN() : packagesCost.getPackageAR());

                ArrayList<Subscriptions.MajorDietType> dietArrayList = new ArrayList<>();

                Subscriptions.MajorDietType majorDietType = new Subscriptions.MajorDietType();
                majorDietType.setMajorDietTypeCode(packagesCost.getMajorDietTypeCode());
                majorDietType.setTitle(languageSeassionManager.getLang().equalsIgnoreCase("en") ? packagesCost.getDietTypeEN() : packagesCost.getDietTypeAR());
                ArrayList<Subscriptions.Prices> prices = new ArrayList<>();
                Subscriptions.Prices price = new Subscriptions.Prices();
                price.setDays(packagesCost.getDuration());
                price.setPrice(packagesCost.getCost());
                prices.add(price);
                majorDietType.setPrices(prices);
                dietArrayList.add(majorDietType);


                subscription.setCaloriePackages(dietArrayList);
                subscriptionsArrayList.add(subscription);
            }
        }
    }

    /**
     * Posts the chosen subscription with the customer code from the arguments, the diet type code,
     * the computed start date, the price's number of days and the package code, in that order.
     */
    private void SetSubscription(int parent_position, int sub_parent_position, int position, Customer_GetDetails customer_getDetails) {

        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().SetSubscription(getArguments().getInt("customerCode", 0),
                subscriptionsArrayList.get(parent_position).getCaloriePackages().get(sub_parent_position).getMajorDietTypeCode(),
                getStartDate(customer_getDetails),
                subscriptionsArrayList.get(parent_position).getCaloriePackages().get(sub_parent_position).getPrices().get(position).getDays(),
                subscriptionsArrayList.get(parent_position).getCaloriePackageCode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null && response.body().byteStream() != null) {
                    Log.d("onResponse", "3");
                    String res = "";
                    try {
                        // Reads the whole body as text, ending each line with the platform line
                        // separator, which on Android is a newline.
                        BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        String newLine = System.getProperty("line.separator");
                        while ((line = r.readLine()) != null) {
                            total.append(line).append(newLine);
                        }
                        res = total.toString();

                        Log.d("outResponse", "" + res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (res != null) {
                        // Stripping newlines leaves a bare value, so a body read as 57 plus
                        // newline becomes 57 and can match the digit pattern below. Capping that
                        // pattern at nine digits keeps Integer.parseInt within int range, since
                        // 999999999 is below 2147483647.
                        res = res.replaceAll("\n", "");

                        // A positive reply means the subscription was created, and the flow moves
                        // on to medical info for the same customer. A reply of -2 means the new
                        // period overlaps an existing one. Anything else, a body that is no number
                        // too (a failed read leaves it empty), is reported as a failure.
                        if (res.matches("[0-9]{1,9}") && Integer.parseInt(res) > 0) {


                            // The medical info screen receives the same customer code that was
                            // used for this subscription.
                            Fragment newFragment = MedicalInfoFragment.newInstance(act);
                            Bundle args = new Bundle();
                            args.putInt("customerCode", getArguments().getInt("customerCode", 0));
                            newFragment.setArguments(args);
                            Navigator.loadFragment(act, newFragment, R.id.content_home, true, "home");

                        } else if (res.equalsIgnoreCase("-2")) {
                            Snackbar.make(mainLayout, act.getString(R.string.OverlapingErrorLabel), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }

                // Restored for every reply, including an unsuccessful one, which shows no message.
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
     * Looks up the customer first because the start date depends on the customer's menu change
     * lock. Only the first record of the reply is used, and an empty, unsuccessful or failed reply
     * ends the flow with no message.
     */
    public void Customer_GetDetails(int parent_position, int sub_parent_position, int position) {

        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails("" + getArguments().getInt("customerCode", 0)).enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                // Hidden before SetSubscription shows it again for the second request.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        if (response.body().size() > 0) {

                            Customer_GetDetails customer_getDetails = response.body().get(0);
                            SetSubscription(parent_position, sub_parent_position, position, customer_getDetails);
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
     * The start date is today plus the menu change lock plus one day, formatted day/month/year
     * with Locale.ENGLISH, which keeps the digits ASCII whatever the device locale. A lock of 2
     * gives a date three days ahead, and Calendar carries any excess into the next month or year.
     */
    private String getStartDate(Customer_GetDetails customer_getDetails) {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        int lockdays = customer_getDetails.getMenuChangeLock() + 1;
        c.add(Calendar.DATE, lockdays);

        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(c.getTime());
    }
}
