/*
 * Shows the customer's upcoming subscription delivery days on a calendar, each day tinted by the
 * delivery address it uses, and lets the user pick days whose address should change. onStart runs
 * three requests in a row: the customer's addresses, then the customer details that carry the
 * address-change lock, then the subscription dates. Each request is started from the previous
 * one's success callback, so the colours and the lock are in place before the calendar is built.
 * Taps and select-all toggle EventDay entries in the shared events list. As soon as the selection
 * is non-empty, it is either saved for addressId at once (add-address mode) or handed to
 * AddressListFragment as a comma-separated date string.
 */
package com.syrilin.caloriecontrol.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.models.GetCustomerAddress;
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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressCalendarFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = AddressCalendarFragment.class.getSimpleName();
    /**
     * Static, so every instance shares them: each newInstance call overwrites both with the newest
     * fragment and activity.
     */
    static AddressCalendarFragment fragment;
    static FragmentActivity act;
    RelativeLayout mainLayout;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    @BindView(R.id.img_address)
    ImageView img_address;
    @BindView(R.id.tv_done)
    TextView tv_done;
    @BindView(R.id.tv_select_all)
    TextView tv_select_all;
    @BindView(R.id.tv_message)
    TextView tv_message;
    int datePosition = 0;
    /**
     * One day pattern serves display, the date text sent to the server, and a format-then-parse
     * round trip that cuts the current time to midnight, so comparisons count whole days.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Filled only by setAddressColors, after GetSubcriptionDates clears it; each entry already
     * carries its background drawable.
     */
    ArrayList<GetSubcriptionDates> subcriptionDatesArrayList = new ArrayList<>();
    ArrayList<GetCustomerAddress> customerAddressArrayList = new ArrayList<>();
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Backs the calendar. Index 0 is today's marker with position -1, and every later entry stores
     * its own index as its position, which the click handler uses to find it again;
     * setCalendarView rebuilds the list from scratch.
     */
    List<EventDay> events = new ArrayList<>();

    int[] XY;

    /**
     * Set from the first element of the details response and null until then;
     * isAddressChangedAllowed dereferences it.
     */
    Customer_GetDetails customer_getDetails = null;
    boolean isSelectAll = false;
    /**
     * Read from the arguments in onCreate; when true, a selection is saved straight to addressId
     * instead of opening the address list.
     */
    boolean isAddAddress = false;
    int addressId = 0;

    /**
     * The instance and activity are kept in static fields. onCreate sets act again to
     * getActivity().
     */
    public static AddressCalendarFragment newInstance(FragmentActivity activity) {
        fragment = new AddressCalendarFragment();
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
            // A missing key leaves the default of false or 0.
            if (getArguments() != null) {
                if (getArguments().containsKey("isAddAddress")) {
                    isAddAddress = getArguments().getBoolean("isAddAddress");
                }
                if (getArguments().containsKey("addressId")) {
                    addressId = getArguments().getInt("addressId");
                }
            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent; if inflation throws, the error is only logged and
            // mainLayout keeps its earlier value, which is null on first creation.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.postpone, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * tv_done is hidden because taps and select-all act as soon as a day is selected; the null
     * check skips setup when inflation failed.
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            MainActivity.setTextFonts(mainLayout);
            tv_done.setVisibility(View.GONE);
            img_address.setVisibility(View.VISIBLE);
            tv_select_all.setVisibility(View.VISIBLE);
            tv_message.setText(act.getString(R.string.ChooseTheDateLabel));
        }
    }

    /**
     * Runs on every start, and also from SetSubDateAddress after a successful save, so the whole
     * request chain and the calendar reload each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        // The chain below rebuilds every day unselected, so select-all starts again too.
        isSelectAll = false;
        setTopBar();
        GetAllCustomerAddresses();
    }


    @OnClick(R.id.tv_done)
    void tv_done() {
        // An empty string from getSelectedDates means nothing is selected; outside add-address
        // mode the branch below does the same as goToNext.
        if (getSelectedDates().length() > 0) {
            if (isAddAddress)
                SetSubDateAddress();
            else {
                Fragment loadFragment = AddressListFragment.newInstance(act);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdateAddress", true);
                bundle.putString("selectedDates", "" + getSelectedDates());
                loadFragment.setArguments(bundle);
                Navigator.loadFragment(act, loadFragment, R.id.content_home, true, "home");
            }
        } else {
            Snackbar.make(mainLayout, act.getString(R.string.SelectDateAddressLabel), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the address list without the isUpdateAddress and selectedDates arguments that goToNext
     * passes.
     */
    @OnClick(R.id.img_address)
    void img_address() {
        Navigator.loadFragment(act, AddressListFragment.newInstance(act), R.id.content_home, true, "home");
    }

    @OnClick(R.id.tv_select_all)
    void tv_select_all() {
        // Selects only the days a tap may select: not today's marker at index 0, nor a day inside
        // the customer's address-change lock.
        isSelectAll = !isSelectAll;
        if (isSelectAll)
            tv_select_all.setText(act.getString(R.string.DeselectAllLabel));
        else
            tv_select_all.setText(act.getString(R.string.SelectAllLabel));

        // Example: with a lock of 2, a day three days ahead becomes selected and a day two days
        // ahead stays unselected; today's marker gives zero days, which fails for any lock of zero
        // or more.
        for (int i = 0; i < events.size(); i++) {
            EventDay eventDay = events.get(i);
            if (isSelectAll)
                eventDay.setSelected(isAddressChangedAllowed(format.format(eventDay.getCalendar().getTime()), false));
            else
                eventDay.setSelected(false);
            events.set(i, eventDay);
        }
        // The whole list is handed over again so the calendar redraws the changed selections.
        calendarView.setEvents(events);

        // As a tap on a day: a selection is saved in add-address mode, or else handed to the
        // address list; an empty one (deselect, or no day that may change) stays here.
        if (getSelectedDates().length() > 0) {
            if (isAddAddress)
                SetSubDateAddress();
            else
                goToNext();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Third request of the chain; only a successful, non-null body rebuilds the coloured date list
     * and then the calendar, so otherwise the previous events stay on screen.
     */
    public void GetSubcriptionDates() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetSubcriptionDates(mSessionManager.getUserCode())
                .enqueue(new Callback<ArrayList<GetSubcriptionDates>>() {
                    @Override
                    public void onResponse(@NonNull Call<ArrayList<GetSubcriptionDates>> call, @NonNull Response<ArrayList<GetSubcriptionDates>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.d("body", "" + response.body().size());
                                // Cleared here because setAddressColors only appends.
                                subcriptionDatesArrayList.clear();
                                setAddressColors(response.body());
                                setCalendarView();
                            }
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
     * Builds events from subcriptionDatesArrayList and installs the day-click listener again;
     * every entry is created anew, so earlier selections are not carried over.
     */
    private void setCalendarView() {
        events.clear();

        try {
            Calendar min_from_date = Calendar.getInstance(Locale.ENGLISH);
            // Today at midnight, from the format-then-parse round trip.
            min_from_date.setTime(format.parse(format.format(new Date())));
            // Today's marker; its position of -1 stops the click handler from toggling it.
            events.add(new EventDay(min_from_date, R.drawable.address_default_bg, -1, -1, true));

            for (GetSubcriptionDates addressDate : subcriptionDatesArrayList) {
                // With ignoreLock this drops only today and past days; days inside the lock are
                // still drawn, just not selectable.
                if (isAddressChangedAllowed(addressDate.getSubDate(), true)) {
                    Date datedeelivery = format.parse(addressDate.getSubDate());
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTime(datedeelivery);
                    if (format.parse(format.format(new Date())).getTime() < datedeelivery.getTime()) {
                        // events.size() before the add is the index this entry takes, so it is
                        // stored as the position.
                        events.add(new EventDay(calendar, addressDate.getAddressDrawableBG(),-1,events.size(), true));
                    }
                }else {
                    Log.d("isAddressChangedAllowed", "false");
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setEvents(events);

        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                Log.d("onDayClick", "" + format.format(eventDay.getCalendar().getTime()));
                Log.d("getEditedBy", "" + eventDay.getPosition());
                // Only days of the month on the current page react; a neighbouring month's day
                // shown in the same grid is ignored.
                int month = calendarView.getCurrentPageDate().get(Calendar.MONTH);
                if (eventDay.getCalendar().get(Calendar.MONTH) == month) {
                    // The lock applies here, so a drawn day inside the lock does nothing when
                    // tapped.
                    if (isAddressChangedAllowed(format.format(eventDay.getCalendar().getTime()), false)) {
                        // Skips today's marker (-1) and any position past the end of events.
                        if (eventDay.getPosition() != -1 && events.size() > eventDay.getPosition()) {
                            EventDay mEventDay = events.get(eventDay.getPosition());
                            if (mEventDay.isSelected())
                                mEventDay.setSelected(false);
                            else
                                mEventDay.setSelected(true);
                            // Written back at its stored position, which equals its index in
                            // events.
                            events.set(mEventDay.getPosition(), mEventDay);

                            calendarView.setEvents(events);
                            // A tap that leaves a non-empty selection acts at once; deselecting
                            // the last day does nothing further.
                            if (getSelectedDates().length() > 0) {
                                if (isAddAddress)
                                    SetSubDateAddress();
                                else
                                    goToNext();
                            }

                        }
                    }else {
                        Log.d("isAddressChangedAllowed", "false");
                    }
                }
            }
        });
    }

    /**
     * Writes to MainActivity's static top-bar views, so they must exist when onStart runs; the
     * done label reads Next, or Done in add-address mode.
     */
    private void setTopBar() {
        MainActivity.list_btn.setVisibility(View.VISIBLE);
        MainActivity.title.setText(act.getString(R.string.DeliveryAddressesLabel));
        tv_done.setText(act.getString(R.string.Next));
        if (isAddAddress)
            tv_done.setText(act.getString(R.string.DoneLabel));
        if (isSelectAll)
            tv_select_all.setText(act.getString(R.string.DeselectAllLabel));
        else
            tv_select_all.setText(act.getString(R.string.SelectAllLabel));
    }

    /**
     * Counts whole days from today's midnight to subDate with GlobalFunctions.getUnitBetweenDates,
     * and allows the change only if that count exceeds the customer's lock, or zero when
     * ignoreLock is true. Example: with a lock of 2, three days ahead gives 3 > 2 and is allowed;
     * two days ahead is not. An unparseable subDate returns false. customer_getDetails is read in
     * both modes, by the log as well, so it must be loaded before any call.
     */
    private boolean isAddressChangedAllowed(String subDate, boolean ignoreLock) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            Date currentDate = format.parse(format.format(new Date()));
            Date deliveryDate = format.parse(subDate);
            long numberOfDays = GlobalFunctions.getUnitBetweenDates(currentDate, deliveryDate, TimeUnit.DAYS);
            Log.d("subDate", "" + subDate);
            Log.d("numberOfDays", "" + numberOfDays);
            Log.d("getAddressChangeLock", "" + customer_getDetails.getAddressChangeLock());
            return numberOfDays > (ignoreLock ? 0 : customer_getDetails.getAddressChangeLock());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Second request; only a non-empty body sets customer_getDetails and goes on to the dates
     * request, so an empty list or a failure ends the chain and leaves the old calendar.
     */
    public void Customer_GetDetails() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode())
                .enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
                    @Override
                    public void onResponse(@NonNull Call<ArrayList<Customer_GetDetails>> call, @NonNull Response<ArrayList<Customer_GetDetails>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.d("body", "" + response.body().size());
                                if (response.body().size() > 0) {
                                    customer_getDetails = response.body().get(0);
                                    GetSubcriptionDates();
                                }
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
     * First request of the chain started by onStart; the order of the returned addresses decides
     * the colours setAddressColors assigns.
     */
    public void GetAllCustomerAddresses() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetAllCustomerAddresses(mSessionManager.getUserCode())
                .enqueue(new Callback<ArrayList<GetCustomerAddress>>() {
                    @Override
                    public void onResponse(@NonNull Call<ArrayList<GetCustomerAddress>> call, @NonNull Response<ArrayList<GetCustomerAddress>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.d("body", "" + response.body().size());
                                customerAddressArrayList.clear();
                                // Replaced rather than merged, so each address's index follows the
                                // server's order.
                                customerAddressArrayList.addAll(response.body());
                                Customer_GetDetails();
                            }
                        }
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<GetCustomerAddress>> call, Throwable t) {
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }

    /**
     * Gives each date the background of its address by that address's index in
     * customerAddressArrayList: indexes 0 to 4 map to address_bg1 to address_bg5, and a sixth or
     * later address, or a code with no match, keeps address_default_bg. Example: a date whose
     * address code matches the address at index 2 gets address_bg3. Dates are appended to
     * subcriptionDatesArrayList in response order.
     */
    private void setAddressColors(ArrayList<GetSubcriptionDates> dates) {
        for (int x = 0; x < dates.size(); x++) {
            GetSubcriptionDates subscriptionDate = dates.get(x);
            subscriptionDate.setAddressDrawableBG(R.drawable.address_default_bg);
            for (int y = 0; y < customerAddressArrayList.size(); y++) {
                GetCustomerAddress customerAddress = customerAddressArrayList.get(y);
                if (customerAddress.getCode() == subscriptionDate.getAddressCode()) {
                    Log.d("address", "0 -> " + subscriptionDate.getSubDate());
                    Log.d("address", "1 -> " + subscriptionDate.getAddressCode());
                    Log.d("address", "2 -> " + customerAddress.getCode());
                    Log.d("address", "3 -> " + y);
                    if (y == 0)
                        subscriptionDate.setAddressDrawableBG(R.drawable.address_bg1);
                    else if (y == 1)
                        subscriptionDate.setAddressDrawableBG(R.drawable.address_bg2);
                    else if (y == 2)
                        subscriptionDate.setAddressDrawableBG(R.drawable.address_bg3);
                    else if (y == 3)
                        subscriptionDate.setAddressDrawableBG(R.drawable.address_bg4);
                    else if (y == 4)
                        subscriptionDate.setAddressDrawableBG(R.drawable.address_bg5);

                    // Stops at the first matching address, so a repeated code takes the colour of
                    // its earlier index.
                    break;
                }
            }
            subcriptionDatesArrayList.add(subscriptionDate);
        }
    }

    /**
     * Sends the user code, the comma-joined selection and addressId as text. The body is read line
     * by line, and once newlines are removed, a text of 1 (in any case) means success: a snackbar
     * shows and onStart reloads all three requests and resets select-all. Any other text shows the
     * failure message.
     */
    private void SetSubDateAddress() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().SetSubDateAddress(mSessionManager.getUserCode(), getSelectedDates(), "" + addressId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().byteStream() != null) {
                                    Log.d("onResponse", "3");
                                    String outResponse = "";
                                    try {
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                        StringBuilder out = new StringBuilder();
                                        String newLine = System.getProperty("line.separator");
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            out.append(line);
                                            out.append(newLine);
                                        }
                                        outResponse = out.toString();
                                        Log.d("outResponse", "" + outResponse);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // If reading throws, outResponse stays empty and the failure
                                    // snackbar shows.
                                    if (outResponse != null) {
                                        if (outResponse.replaceAll("\n", "").equalsIgnoreCase("1")) {
                                            Snackbar.make(mainLayout, act.getString(R.string.AddressSuccessfullyUpdatedLabel), Snackbar.LENGTH_LONG).show();
                                            onStart();
                                        } else
                                            Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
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
     * Joins the selected days in events order, each as dd/MM/yyyy, with commas and no spaces, so
     * two selected days give dd/MM/yyyy,dd/MM/yyyy. Returns an empty string when nothing is
     * selected, which every caller uses as its no-selection test. It is rebuilt on every call.
     */
    private String getSelectedDates() {
        String selectedDates = "";
        for (EventDay event : events) {
            if (event.isSelected()) {
                Log.d("tv_done", "" + format.format(event.getCalendar().getTime()));
                if (selectedDates.length() > 0)
                    selectedDates += "," + format.format(event.getCalendar().getTime());
                else
                    selectedDates = format.format(event.getCalendar().getTime());
            }
        }
        return selectedDates;
    }

    /**
     * Opens AddressListFragment in update mode and passes the current selection; its callers
     * call it only with at least one date selected.
     */
    private void goToNext() {
        Fragment loadFragment = AddressListFragment.newInstance(act);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpdateAddress", true);
        bundle.putString("selectedDates", "" + getSelectedDates());
        loadFragment.setArguments(bundle);
        Navigator.loadFragment(act, loadFragment, R.id.content_home, true, "home");
    }
}
