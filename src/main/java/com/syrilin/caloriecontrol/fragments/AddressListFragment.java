/*
 * Shows the signed-in customer's addresses in a vertical list, fetched again from the server each
 * time the fragment starts, and works in one of two modes chosen by the "isUpdateAddress"
 * argument. In the normal mode every address is listed and tapping a row opens
 * UpdateAddressFragment with that address as JSON. In update mode only active addresses are
 * listed, and tapping a row sends the "selectedDates" argument with the address code to the
 * server, reports the row's image tag to the target fragment and pops back. The row switch
 * callback asks the server to flip the address's active flag and changes the local row only after
 * the server answers "1". Each server call shows the spinner and disables mainLayout, and both the
 * response and failure paths hide the spinner and enable the layout again.
 */
package com.syrilin.caloriecontrol.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.CalorieConstant;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.AddressListAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetCustomerAddress;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = AddressListFragment.class.getSimpleName();
    /**
     * Shared by every instance of the class: newInstance sets both fields, and onCreate then
     * replaces act with the attached activity, which the callbacks, dialogs and navigation below
     * all use.
     */
    static FragmentActivity act;
    static AddressListFragment fragment;
    RelativeLayout mainLayout;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
   @BindView(R.id.progress_loading_more)
   ProgressBar progress_loading_more;
    @BindView(R.id.tv_choose_address)
    TextView tv_choose_address;
    @BindView(R.id.tv_update_address)
    TextView tv_update_address;
    int screenSize[];
    /**
     * Handed to the adapter in setData, so adapter positions index straight into this list; each
     * successful fetch clears and refills this same object rather than replacing it.
     */
    ArrayList<GetCustomerAddress> customerAddressArrayList = new ArrayList<>();
    RecyclerView.Adapter mAdapter;
    LinearLayoutManager mLayoutManager;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;

    /**
     * Both default to false when the arguments lack them. isUpdateAddress changes the filtering,
     * the title, the row-tap action and which bottom label shows; isFoodMenu only changes the text
     * of the choose label.
     */
    boolean isUpdateAddress = false, isFoodMenu = false;
    /**
     * Receives the Integer tag of the tapped row's image just before it is passed to the target
     * fragment in the result intent.
     */
    int addressDrawableBg = 0;

    /**
     * No arguments are set here; the two mode flags and "selectedDates" are only read if the
     * caller adds them with setArguments before the fragment is shown.
     */
    public static AddressListFragment newInstance(FragmentActivity activity) {
        fragment = new AddressListFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            screenSize = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("isUpdateAddress"))
                    isUpdateAddress = getArguments().getBoolean("isUpdateAddress");
                if (args.containsKey("isFoodMenu"))
                    isFoodMenu = getArguments().getBoolean("isFoodMenu");
            }
        } catch (Exception ex) {
            // Only the message is logged and the exception is swallowed, so the fragment goes on
            // with whichever fields were set before the failure.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            //noinspection ConstantConditions
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.addresss_list, null);
            // Binding has to come before initViews, which uses the bound recycler view; if
            // inflation throws, null is returned and no views are bound.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }

        return mainLayout;
    }

    void initViews(RelativeLayout main_layout) {
        if (main_layout != null) {
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(main_layout);
            if(isFoodMenu)
                tv_choose_address.setText(act.getString(R.string.ChooseaAdressLabel1));
        }

    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Pushes AddressCalendarFragment onto the back stack under the "home" tag; in update mode
     * onStart hides this label, so it is reachable only in the normal mode.
     */
    @OnClick(R.id.tv_update_address)
    void tv_update_address() {
        Fragment fragment = AddressCalendarFragment.newInstance(act);
        Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared toolbar is reset first, then given this screen's title and add button, so the
        // overrides below must follow this call.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.MyAddressesLabel));
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_add_top.setVisibility(View.VISIBLE);
        if (isUpdateAddress) {
            MainActivity.title.setText(act.getString(R.string.DeliveryAddressesLabel));
            tv_choose_address.setVisibility(View.VISIBLE);
            tv_update_address.setVisibility(View.GONE);
        }
        // Refetching on every start means that returning from the add or update screens shows the
        // server's current list.
        GetAllCustomerAddresses();
    }

    public void GetAllCustomerAddresses() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<GetCustomerAddress>> call = CalorieAPICall.getCalorieAPIInterface().GetAllCustomerAddresses(mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<GetCustomerAddress>>() {
            @Override
            public void onResponse(Call<ArrayList<GetCustomerAddress>> call, Response<ArrayList<GetCustomerAddress>> response) {
                // A failed or empty response keeps the previous list and adapter as they were; the
                // spinner is still hidden and the layout enabled below.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        customerAddressArrayList.clear();
                        for (int i = 0; i < response.body().size(); i++) {
                            GetCustomerAddress item = response.body().get(i);
                            // A blank title is numbered from the item's place in the server
                            // response, not in the filtered list: the third item with an empty
                            // title becomes the address label followed by " 3", even when earlier
                            // items are filtered out.
                            if (item.getTitle().isEmpty())
                                item.setTitle(act.getString(R.string.AddressLabel) + " " + (i + 1));
                            if (isUpdateAddress) {
                                if (item.isActive())
                                    customerAddressArrayList.add(item);

                            } else
                                customerAddressArrayList.add(item);
                        }
                        // A new adapter is built and the add button is rebound on every successful
                        // fetch.
                        setData();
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

    private void setData() {
        mAdapter = new AddressListAdapter(act, customerAddressArrayList, isUpdateAddress, new AddressListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, ImageView view) {
                // In update mode the tap assigns this address to the selected dates; otherwise it
                // opens the edit screen.
                if (isUpdateAddress)
                    showDialog(position, view);
                else {
                    Fragment fragment = UpdateAddressFragment.newInstance(act);
                    Bundle bundle = new Bundle();
                    // The position counts rows in the list as filtered, which is the list the
                    // adapter shows.
                    GetCustomerAddress getCustomerAddress = customerAddressArrayList.get(position);
                    bundle.putString("GetCustomerAddress", new Gson().toJson(getCustomerAddress));
                    fragment.setArguments(bundle);
                    Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
                }


            }

            @Override
            public void onSwitchClick(int position) {
                Log.d("onSwitchClick", "onSwitchClick");
                UpdateAddressStatus(position);

            }
        });
        my_recycler_view.setAdapter(mAdapter);

        MainActivity.img_add_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is of the displayed list, which in update mode holds only active
                // addresses. With a limit of 5 and five rows shown, the message dialog opens
                // instead of the add screen.
                if (customerAddressArrayList.size() < CalorieConstant.ADDRESS_MAX_LIMIT) {
                    Fragment fragment = AddAddressFragment.newInstance(act);
                    Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");

                } else {

                    LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    //inflate the layout of the popup window
                    View message_dialog_layout = inflater.inflate(R.layout.message_dialog, null);
                    LinearLayout main_layout_dialog = message_dialog_layout.findViewById(R.id.linear_parent);
                    TextView tv_title = message_dialog_layout.findViewById(R.id.tv_title);
                    TextView tv_ok = message_dialog_layout.findViewById(R.id.tv_ok);
                    TextView tv_message = message_dialog_layout.findViewById(R.id.tv_message);
                    TextView tv_yes = message_dialog_layout.findViewById(R.id.tv_yes);
                    TextView tv_no = message_dialog_layout.findViewById(R.id.tv_no);
                    final MaterialDialog dialog = new MaterialDialog(act).setContentView(message_dialog_layout);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    MainActivity.setTextFonts(main_layout_dialog);
                    tv_title.setText(act.getString(R.string.MessageLabel));
                    // "aaa" is the placeholder for the limit, the same one used in the check above.
                    tv_message.setText(act.getString(R.string.ReachedMaxLimitLabel).replace("aaa", "" + CalorieConstant.ADDRESS_MAX_LIMIT));
                    // Only the OK button is left visible, and it just dismisses the dialog;
                    // touches outside it are ignored.
                    tv_yes.setVisibility(View.GONE);
                    tv_no.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                    tv_ok.setVisibility(View.VISIBLE);
                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Changes the flag on the same object in place, then passes the item as the change payload so
     * the adapter can rebind only that one row.
     */
    private void selectAddress(int position, boolean active) {
        GetCustomerAddress item = customerAddressArrayList.get(position);
        item.setActive(active);
        customerAddressArrayList.set(position, item);
        my_recycler_view.getAdapter().notifyItemChanged(position, item);
    }

    private void UpdateAddressStatus(final int position) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // Sends the opposite of the current flag as text: an active row sends "false" and an
        // inactive one sends "true". The local row is left unchanged until the server confirms.
        Call<ResponseBody> call = CalorieAPICall.getCalorieAPIInterface().UpdateAddressStatus(customerAddressArrayList.get(position).getCode() + "", customerAddressArrayList.get(position).isActive() ? "false" : "true");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().byteStream() != null) {
                        Log.d("onResponse", "3");

                        String outResponse = "";
                        try {
                            // Reads the whole body line by line, adding the platform line
                            // separator after each line; the newline removal below turns a reply
                            // such as "1" plus a newline into "1".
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
                        if (outResponse != null) {
                            outResponse = outResponse.replaceAll("\n", "");
                            // The exact reply "1" means success; any other text, including an
                            // empty body, shows the OperationFailed snackbar.
                            if (outResponse.equalsIgnoreCase("1")) {
                                // Flips the current local value, matching the value that was sent
                                // to the server.
                                selectAddress(position, !customerAddressArrayList.get(position).isActive());
                            } else {
                                Snackbar snackbar = Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_SHORT);
                                snackbar.show();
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
     * Runs only in update mode, which is only set from arguments, so getArguments is non-null
     * here; a missing "selectedDates" is sent as an empty string.
     */
    private void SetSubDateAddress(final int position, final ImageView img_address_color) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ResponseBody> call = CalorieAPICall.getCalorieAPIInterface().SetSubDateAddress(mSessionManager.getUserCode(),
                getArguments().getString("selectedDates", ""),
                customerAddressArrayList.get(position).getCode() + "");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().byteStream() != null) {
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
                        if (outResponse != null) {
                            outResponse = outResponse.replaceAll("\n", "");
                            if (outResponse.equalsIgnoreCase("1")) {
                                // The row's image tag must hold an Integer. It is reported to the
                                // target fragment (the day menu) before popBackStack, as the day
                                // menu redraws when it starts again, which comes before this
                                // screen's onDestroy.
                                addressDrawableBg = (int) img_address_color.getTag();
                                if (getTargetFragment() != null) {
                                    Intent intentResult = new Intent(act, FoodMenuNewFragment.class);
                                    intentResult.putExtra("addressDrawableBg", addressDrawableBg);
                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intentResult);
                                }
                                getFragmentManager().popBackStack();
                                Snackbar snackbar = Snackbar.make(mainLayout, act.getString(R.string.AddressSuccessfullyUpdatedLabel), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else {
                                Snackbar snackbar = Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_SHORT);
                                snackbar.show();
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
     * Calls SetSubDateAddress directly; no confirmation is shown before the request is sent.
     */
    private void showDialog(int position, ImageView img_address_color) {
        SetSubDateAddress(position, img_address_color);
    }
}
