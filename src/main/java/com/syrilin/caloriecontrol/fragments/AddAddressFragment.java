/*
 * Runs a form for adding a new customer address or editing an existing one, and saves it with one
 * network call. onCreate reads an optional JSON address and an edit flag from the arguments,
 * onCreateView binds the views, and onStart sets the title and calls setData, which wires
 * listeners and, in edit mode, fills the form once. Areas and streets come from network lists and
 * are picked in one option panel inside the layout, which also serves the Home/Work choice.
 * Choosing an area or changing the street mode clears any chosen street. Coordinates live in
 * MainActivity's static latitude and longitude, which newInstance clears and setData and
 * SetCustomerAddress read.
 */
package com.syrilin.caloriecontrol.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.CalorieConstant;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.AddressTypeListAdapter;
import com.syrilin.caloriecontrol.adapters.AreaAdapter;
import com.syrilin.caloriecontrol.adapters.StreetAdapter;
import com.syrilin.caloriecontrol.classes.FixControl;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.AddressType;
import com.syrilin.caloriecontrol.models.GetAreas;
import com.syrilin.caloriecontrol.models.GetCustomerAddress;
import com.syrilin.caloriecontrol.models.GetStreets;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.syrilin.caloriecontrol.networking.CalorieAPIInterface;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddressFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the prefix of the error log tags in onCreate and onCreateView.
     */
    protected static final String TAG = AddAddressFragment.class.getSimpleName();
    RelativeLayout mainLayout;
    /**
     * Static, so these references are shared by every instance of the class; newInstance sets both
     * and onCreate replaces the activity with the one attached.
     */
    static AddAddressFragment fragment;
    static FragmentActivity act;
    int[] XY;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.loading_progress) ProgressBar mloading;
    @BindView(R.id.radio_group) RadioGroup radio_group;
    @BindView(R.id.radio_group_pick_up)RadioGroup radio_group_pick_up;

    @BindView(R.id.card_view_street_letter) CardView card_view_street_letter;
    @BindView(R.id.card_view_street_number) CardView card_view_street_number;
    @BindView(R.id.et_title) EditText et_title;
    @BindView(R.id.tv_area) TextView tv_area;
    @BindView(R.id.et_block) EditText et_block;
    @BindView(R.id.et_street) EditText et_street;
    @BindView(R.id.tv_street) TextView tv_street;
    @BindView(R.id.et_home_no) EditText et_home_no;
    @BindView(R.id.et_floor) EditText et_floor;
    @BindView(R.id.et_filter) EditText et_filter;
    @BindView(R.id.et_apartment) EditText et_apartment;
    @BindView(R.id.et_avenue)EditText et_avenue;
    @BindView(R.id.tv_address_place)TextView tv_address_place;
    @BindView(R.id.tv_location)TextView tv_location;
    @BindView(R.id.et_notes)EditText et_notes;
    @BindView(R.id.radio_numbers) RadioButton radio_numbers;
    @BindView(R.id.radio_letters) RadioButton radio_letters;
    @BindView(R.id.radio_new_street)RadioButton radio_new_street;
    @BindView(R.id.radio_yes)RadioButton radio_yes;
    @BindView(R.id.radio_no)RadioButton radio_no;
    @BindView(R.id.tv_date)TextView tv_date;
    @BindView(R.id.tv_cancel) TextView tv_cancel;

    @BindView(R.id.relative_option_dialog) RelativeLayout relative_option_dialog;
    @BindView(R.id.scroll_view)ScrollView scroll_view;
    @BindView(R.id.lv)ListView listView;
    @BindView(R.id.tv_pick_msg)TextView tv_pick_msg;
    @BindView(R.id.tv_title_label)TextView tv_title_label;
    @BindView(R.id.tv_area_label)TextView tv_area_label;
    @BindView(R.id.tv_block_label)TextView tv_block_label;
    @BindView(R.id.tv_address_place_label)TextView tv_address_place_label;
    @BindView(R.id.tv_street_label)TextView tv_street_label;
    /**
     * Cached results of GetAreas; while the list is non-empty, tapping the area field opens it
     * without another request.
     */
    ArrayList<GetAreas> getAreasArrayList = new ArrayList<>();
    /**
     * Cached streets of the current area; it is cleared when a different area is chosen, so the
     * next tap on the street field fetches again for that area.
     */
    ArrayList<GetStreets> getStreetsArrayList = new ArrayList<>();
    ArrayList<AddressType> typeArrayList = new ArrayList<>();
    /**
     * Zero means nothing chosen: tv_save rejects areaId 0 and tv_street refuses to open; streetId
     * 0 means no listed street, so the typed street name is sent instead.
     */
    int areaId = 0,streetId = 0;
    /**
     * Id of the Home or Work entry from showAddressPlaceDialogue, or the stored address place when
     * editing; stays 0 until one of these sets it.
     */
    int addressPlaceId = 0;
    /**
     * Names held in the session language, so setData can put them back into a view that was
     * rebuilt while the fragment kept its fields.
     */
    String areaName = "",streetName = "",addressPlaceName = "";
    /**
     * Parsed from the "GetCustomerAddress" argument; in edit mode SetCustomerAddress reads its
     * code and setPickup writes to it, so an edit needs this argument.
     */
    GetCustomerAddress customerAddress = null;
    /**
     * isDataSet makes setAddressData fill the form only once per instance, because onStart runs
     * again each time the form returns to view, for example after the location screen, and
     * refilling would overwrite the user's changes.
     */
    boolean isEdit = false,isDataSet = false;
    /**
     * Three states: null while no pick-up answer was given, otherwise the last yes/no choice,
     * which setData reapplies to the radio drawables.
     */
    Boolean isPickByHand = null;

    /**
     * Clearing the shared coordinates here keeps a new form from showing the location picked for
     * an earlier address; arguments for edit mode must be set by the caller on the returned
     * fragment.
     */
    public static AddAddressFragment newInstance(FragmentActivity activity) {
        fragment = new AddAddressFragment();
        act = activity;
        MainActivity.latitude = 0;
        MainActivity.longitude = 0;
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

            // Both keys are optional: without "isEdit" the form adds a new address, and without
            // "GetCustomerAddress" there is nothing to prefill.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                Gson gson = new Gson();
                if(bundle.containsKey("GetCustomerAddress")){
                    customerAddress = gson.fromJson(bundle.getString("GetCustomerAddress"),GetCustomerAddress.class);
                }
                if(bundle.containsKey("isEdit")){
                    isEdit = bundle.getBoolean("isEdit");
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse error, is only logged, leaving the defaults in
            // place; the tag gets a line number taken from the current thread's stack trace.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The layout root is cast to RelativeLayout; if inflating, binding or initViews
            // throws, the error is logged and whatever mainLayout already held is returned.
            View view = inflater.inflate(R.layout.add_address, null);
            mainLayout = (RelativeLayout) view;
            // Binding has to come before initViews, because initViews writes to the bound label
            // fields.
            ButterKnifeLite.bind(this, view);
            Log.d("ButterKnifeLite","ButterKnifeLite");
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }
    /**
     * Adds "*" to the labels of the required inputs, built from the string resources of the
     * attached activity.
     */
    void initViews(final RelativeLayout nav_layout){
        if(nav_layout != null){
            MainActivity.setTextFonts(nav_layout);
            tv_address_place_label.setText(act.getString(R.string.AddressPlaceLabel)+"*");
            tv_area_label.setText(act.getString(R.string.Area)+"*");
            tv_block_label.setText(act.getString(R.string.Block)+"*");
            tv_street_label.setText(act.getString(R.string.Street)+"*");
            tv_title_label.setText(act.getString(R.string.NicknameAddressLabel)+"*");
            tv_pick_msg.setText(act.getString(R.string.PickUpTheBoxLabel)+"*");
        }
    }
    /**
     * Runs each time the fragment becomes visible, so the title and the setData wiring are applied
     * again on every return to this screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        if(isEdit){
            MainActivity.title.setText(act.getString(R.string.UpdateAddressLabel));
        }
        else{
            MainActivity.title.setText(act.getString(R.string.AddAddress));
        }

        setData();
    }
    @Override
    public void onClick(View view) {

    }
    /**
     * A street list needs an area; if the area's streets are cached the list opens at once,
     * otherwise GetStreets(true) fetches them and opens the list when they arrive.
     */
    @OnClick(R.id.tv_street)
    void tv_street(){
        if(areaId > 0){
            if(getStreetsArrayList.size() > 0){
                showGetStreetsDialogue();
            }
            else {
                GetStreets(true);
            }
        }
        else {
            Snackbar.make(mainLayout, act.getString(R.string.PleaseSelectAreaLabel), Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * Same pattern as the street field, but the area list does not depend on any choice, so one
     * successful fetch serves the rest of this instance's life.
     */
    @OnClick(R.id.tv_area)
    void tv_area(){
        if(getAreasArrayList.size() > 0){
            showGetAreasDialogue();
        }
        else {
            GetAreas(true);
        }
    }
    @OnClick(R.id.tv_address_place)
    void tv_address_place(){
           showAddressPlaceDialogue();
    }
    @OnClick(R.id.tv_date)
    void tv_date(){
    }
    /**
     * Checks the required inputs, then that the block holds digits only, and only then sends the
     * address.
     */
    @OnClick(R.id.tv_save)
    void tv_save(){
        boolean isError = false;
        Log.d("isError","1");
        // Nickname, area and block are required in every street mode; whitespace alone counts as
        // empty for nickname and block.
        if(et_title.getText().toString().trim().length()<=0 || areaId<=0 || et_block.getText().toString().trim().length()<= 0 ){
            isError = true;
            Log.d("isError","5");
        }
        else {
            // The street check depends on the mode: in numbers mode the typed street must be
            // non-empty, in letters mode the picked street name must be non-empty, and the
            // new-street mode has no street check.
            if(radio_group.getCheckedRadioButtonId() == R.id.radio_numbers){
                if(et_street.getText().toString().isEmpty())
                {
                    isError = true;
                    Log.d("isError","2");
                }
            }
            else if(radio_group.getCheckedRadioButtonId() == R.id.radio_letters){
                if(tv_street.getText().toString().isEmpty()){
                    isError = true;
                    Log.d("isError","3");
                }
            }
            // One of the two pick-up answers must be checked before saving.
            if(!radio_no.isChecked() && !radio_yes.isChecked()){
                isError = true;
                Log.d("isError","4");
            }
        }
        if (isError) {
            Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
        } else {
            // Runs only after the empty check, so the block is never empty here; for example "12"
            // is sent, while "12A" shows the BlockInNumbers message and nothing is sent.
            if(TextUtils.isDigitsOnly(et_block.getText().toString())){
                SetCustomerAddress();
            }
            else {
                Snackbar.make(mainLayout, act.getString(R.string.BlockInNumbers), Snackbar.LENGTH_LONG).show();
            }

        }
    }
    /**
     * With location permission the location screen opens over this form; without it only the
     * permission request is made, and the user has to tap again afterwards.
     */
    @OnClick(R.id.card_view_location)
    void card_view_location() {
        if (GlobalFunctions.isGPSAllowed(act))
        {
            Navigator.loadFragment(act, SelectLocationFragment.newInstance(act), R.id.content_home, true, "home");
        }
        else if (!GlobalFunctions.isGPSAllowed(act))
        {
            GlobalFunctions.requestGPSPermission(act);
        }
    }
    /**
     * Rebinds listeners and restores the saved selections into the views each time onStart runs.
     */
    private void setData() {
        // The notes field scrolls on its own inside the outer scroll view: touching the notes asks
        // the parent not to intercept, and touching the scroll view allows interception again;
        // both listeners return false so normal touch handling goes on.
        et_notes.setMovementMethod(new ScrollingMovementMethod());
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

        // Shown only when at least one coordinate is positive; after newInstance both are 0 and
        // the field is left as it is, while for example 29.3 and 47.9 show as "29.3, 47.9".
        if(MainActivity.latitude > 0 || MainActivity.longitude > 0){
            tv_location.setText(MainActivity.latitude+", "+MainActivity.longitude);
        }

        // Puts the chosen area and place names back into a rebuilt view; on first show both are
        // empty strings.
        tv_area.setText(areaName);
        tv_address_place.setText(addressPlaceName);

        // Applies the current mode with false, so the saved street survives; the listener set just
        // after passes true, so a mode change by the user clears the street.
        setStreetType(radio_group.getCheckedRadioButtonId(),false);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                setStreetType(checkedId,true);
            }
        });
        // The saved street name goes into whichever input the current mode shows: the typed field
        // for numbers, the picker text for letters.
        if(radio_group.getCheckedRadioButtonId() == R.id.radio_numbers){
            et_street.setText(streetName);
        }
        else if(radio_group.getCheckedRadioButtonId() == R.id.radio_letters){
            tv_street.setText(streetName);
        }
        radio_group_pick_up.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                setPickup(checkedId);
            }
        });
        Log.d("isPickByHand",""+isPickByHand);
        // Called with 0 it matches neither id and only resets both drawables to unselected, and
        // then the remembered answer, if any, is marked again.
        setPickup(0);
        if(isPickByHand != null){
            if(isPickByHand){
                setPickup(R.id.radio_yes);
            }
            else {
                setPickup(R.id.radio_no);
            }
        }
        // Edit mode fills the form from customerAddress; the isDataSet flag inside limits this to
        // the first call.
        if(isEdit){
            setAddressData();
        }
    }
    private void saveData(){
    }
    /**
     * Disables the form and shows the spinner until the request ends; both callbacks undo this,
     * whatever the result.
     */
    public void GetAreas(final boolean isShow) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPIInterface calorieAPIInterface = CalorieAPICall.getCalorieAPIInterface();
        Call<ArrayList<GetAreas>> call = calorieAPIInterface.GetAreas(languageSeassionManager.getLang());
        call.enqueue(new Callback<ArrayList<GetAreas>>() {
            @Override
            public void onResponse(Call<ArrayList<GetAreas>> call, Response<ArrayList<GetAreas>> response) {
                // On a failed status or a null body the cached list is kept and no message is
                // shown; a success replaces the cache and opens the list only when isShow is true.
                if (response.isSuccessful()) {
                    if(response.body() != null)
                    {
                            Log.d("body",""+response.body().size());
                            getAreasArrayList.clear();
                            getAreasArrayList.addAll(response.body());
                            if(isShow){
                                showGetAreasDialogue();
                            }
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetAreas>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });

    }
    /**
     * Reuses the single option panel of the layout: its empty click listener takes taps so they do
     * not reach the form underneath, and it closes on a selection or on cancel.
     */
    private void showGetAreasDialogue() {
        if(getAreasArrayList.size() > 0){
            relative_option_dialog.setVisibility(View.VISIBLE);
            relative_option_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            tv_title.setText(getString(R.string.SelectLabel));

            tv_cancel.setTypeface(MainActivity.tf);
            tv_title.setTypeface(MainActivity.tf, Typeface.BOLD);
            final AreaAdapter alertAdapter = new AreaAdapter(act, getAreasArrayList);

            listView.setAdapter(alertAdapter);
            alertAdapter.notifyDataSetChanged();
            FixControl.setListViewHeightBasedOnChildren(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                        FixControl.hideKeybord(listView, act);
                        // The keyboard opened by the filter field is hidden first; the item is
                        // read through the adapter and the panel closes before the choice is
                        // checked.
                        GetAreas area = (GetAreas) alertAdapter.getItem(position);
                    relative_option_dialog.setVisibility(View.GONE);
                    // An entry whose English or Arabic title equals the DoneLabel string only
                    // closes the panel and sets nothing.
                    if(!area.getTitleEN().equalsIgnoreCase(getString(R.string.DoneLabel)) && !area.getTitleAR().equalsIgnoreCase(getString(R.string.DoneLabel)) ){
                        alertAdapter.notifyDataSetChanged();
                        areaId = area.getCode();
                        // The session language picks the name: "en" in any letter case gives the
                        // English title, and every other value gives the Arabic one.
                        if(languageSeassionManager.getLang().equalsIgnoreCase("en")){
                            areaName = area.getTitleEN();
                        }
                        else {
                            areaName = area.getTitleAR();
                        }
                        tv_area.setText(areaName);

                        //reset street
                        getStreetsArrayList.clear();
                        // A street of the previous area cannot stay with the new area, so the
                        // street id, name, both street inputs and the street cache are cleared.
                        streetId = 0;
                        streetName = "";
                        et_street.setText("");
                        tv_street.setText("");
                    }
                }
            });
            // The filter text is cleared and the adapter reset to the full list, so a search from
            // an earlier opening does not hide entries; typing then filters this list.
            et_filter.setText("");
            alertAdapter.getFilter().filter("");
            et_filter.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    alertAdapter.getFilter().filter(s.toString());
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relative_option_dialog.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * The two choices are fixed, Home and Work with their CalorieConstant ids, and are built anew
     * on each opening with no network call and no filter.
     */
    private void showAddressPlaceDialogue() {
        typeArrayList.clear();
        AddressType addressType = new AddressType();
        addressType.setId(CalorieConstant.HOME_ADDRESS);
        addressType.setTitle(act.getString(R.string.HomeLabel));
        typeArrayList.add(addressType);

        addressType = new AddressType();
        addressType.setId(CalorieConstant.WORK_ADDRESS);
        addressType.setTitle(act.getString(R.string.WorkLabel));
        typeArrayList.add(addressType);

        if(typeArrayList.size() > 0){
            relative_option_dialog.setVisibility(View.VISIBLE);
            relative_option_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            tv_title.setText(getString(R.string.SelectLabel));

            tv_cancel.setTypeface(MainActivity.tf);
            tv_title.setTypeface(MainActivity.tf, Typeface.BOLD);
            final AddressTypeListAdapter alertAdapter = new AddressTypeListAdapter(act, typeArrayList);

            listView.setAdapter(alertAdapter);
            alertAdapter.notifyDataSetChanged();
            FixControl.setListViewHeightBasedOnChildren(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    AddressType selectedType = typeArrayList.get(position);
                    relative_option_dialog.setVisibility(View.GONE);
                    if(!selectedType.getTitle().equalsIgnoreCase(getString(R.string.DoneLabel))){
                        alertAdapter.notifyDataSetChanged();
                        addressPlaceId = typeArrayList.get(position).getId();
                        addressPlaceName = typeArrayList.get(position).getTitle();
                        tv_address_place.setText(addressPlaceName);
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relative_option_dialog.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sends every field in one call and reads the server's numeric answer from the body.
     */
    private void SetCustomerAddress() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPIInterface calorieAPIInterface = CalorieAPICall.getCalorieAPIInterface();
        // -1 as the code means a new address; in edit mode the stored address code is sent, so the
        // server updates that record.
        int code = -1;
        if(isEdit){
            code = customerAddress.getCode();
        }
        // This local variable hides the field of the same name: it takes the typed street, and is
        // blanked when a listed street was picked, so only one of code or name describes the
        // street; for example picking street 14 sends 14 and "".
        String streetName = et_street.getText().toString().trim();
        if(streetId > 0){
            streetName = "";
        }
        // Area, address place and coordinates go as strings, with the coordinates read from
        // MainActivity's shared fields; the last argument is true only when the pick-up "yes"
        // answer is checked.
        Call<ResponseBody> call = calorieAPIInterface.SetCustomerAddress(
                code,//Code
                et_title.getText().toString().trim(),//Title
                mSessionManager.getUserCode(),//CustomerCode
                areaId+"",//AreaCode
                et_home_no.getText().toString().trim(),//HomeNum
                et_block.getText().toString().trim(),//Block
                et_floor.getText().toString().trim(),//Floor
                streetId,//StreetCode
                streetName,//StreetName
                et_avenue.getText().toString().trim(),//Avenue
                et_apartment.getText().toString().trim(),// Appartment
                et_notes.getText().toString().trim(),//Notes
                CalorieConstant.ADDRESS_TYPE_OTHERS+"",
                MainActivity.latitude+"",//Latitude
                MainActivity.longitude+"",//Longitude
                addressPlaceId+"",
                true,
                radio_yes.isChecked()
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if(response.body() != null &&  response.body().byteStream() != null)
                    {
                        Log.d("onResponse","3");
                        String outResponse = "";
                        try {
                            // Reads the body line by line and joins the lines with the platform
                            // line separator, which the code below strips; a read error is printed
                            // and leaves the answer empty.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder out = new StringBuilder();
                            String newLine = System.getProperty("line.separator");
                            String line;
                            while ((line = reader.readLine()) != null) {
                                out.append(line);
                                out.append(newLine);
                            }
                            outResponse = out.toString();
                            Log.d("outResponse",""+outResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(outResponse != null){
                            outResponse = outResponse.replaceAll("\n", "");
                            // The server answers with a single number. A positive value is the
                            // saved address code. -1 means the operation failed, -2 means the
                            // address already exists, and -3 means the street name is missing. For
                            // example, a body of "57" becomes "57\n" after reading and "57" again
                            // after the newline is stripped. A body that is no number (a failed
                            // read leaves it empty) matches none of these.
                            if(outResponse.matches("[0-9]{1,9}") && Integer.parseInt(outResponse) > 0){
                                                showSuccessDialog(Integer.parseInt(outResponse));
                            }
                            else if(outResponse.equalsIgnoreCase("-1")){
                                Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                            }
                            else if(outResponse.equalsIgnoreCase("-2")){
                            Snackbar.make(mainLayout, act.getString(R.string.AddressAlreadyExistLabel), Snackbar.LENGTH_LONG).show();
                            }
                            else if(outResponse.equalsIgnoreCase("-3")){
                            Snackbar.make(mainLayout, act.getString(R.string.StreetNameMissingLabel), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }

                }
                // The form is re-enabled after every response; a failed status or an answer other
                // than the four shown shows no message.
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
     * Shows the add or edit confirmation and then leaves the form through the back stack.
     */
    private void showSuccessDialog(int customerAddressCode){
            Snackbar.make(mainLayout, act.getString(isEdit?R.string.AddressSuccessfullyEditedLabel1:R.string.AddressSuccessfullyAddedLabel1), Snackbar.LENGTH_LONG).show();

        getFragmentManager().popBackStack();
        // In edit mode a second back-stack entry is popped as well, so two levels are left instead
        // of one.
        if(isEdit){
            getFragmentManager().popBackStack();
        }

    }
    /**
     * Streets are requested for the current areaId, so callers check areaId > 0 first, as
     * tv_street does.
     */
    public void GetStreets(final boolean isShow) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPIInterface calorieAPIInterface = CalorieAPICall.getCalorieAPIInterface();
        Call<ArrayList<GetStreets>> call = calorieAPIInterface.GetStreets(areaId,languageSeassionManager.getLang());
        call.enqueue(new Callback<ArrayList<GetStreets>>() {
            @Override
            public void onResponse(Call<ArrayList<GetStreets>> call, Response<ArrayList<GetStreets>> response) {
                if (response.isSuccessful()) {
                    if(response.body() != null)
                    {
                        Log.d("body",""+response.body().size());
                        getStreetsArrayList.clear();
                        getStreetsArrayList.addAll(response.body());
                        // An empty result shows the no-streets message even when isShow is false;
                        // a non-empty one opens the list only when isShow is true.
                        if(getStreetsArrayList.size() > 0){
                            if(isShow){
                                showGetStreetsDialogue();
                            }
                        }
                        else {
                            Snackbar.make(mainLayout, act.getString(R.string.NoStreetsAvailableLabel), Snackbar.LENGTH_LONG).show();
                        }

                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetStreets>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });

    }
    /**
     * Same panel, filter and cancel handling as the area list, filled with the cached streets of
     * the current area.
     */
    private void showGetStreetsDialogue() {
        if(getStreetsArrayList.size() > 0){
            relative_option_dialog.setVisibility(View.VISIBLE);
            relative_option_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            tv_title.setText(getString(R.string.SelectLabel));

            tv_cancel.setTypeface(MainActivity.tf);
            tv_title.setTypeface(MainActivity.tf, Typeface.BOLD);
            final StreetAdapter alertAdapter = new StreetAdapter(act, getStreetsArrayList);
            listView.setAdapter(alertAdapter);
            alertAdapter.notifyDataSetChanged();
            FixControl.setListViewHeightBasedOnChildren(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                        FixControl.hideKeybord(listView, act);
                        GetStreets getStreets = (GetStreets) alertAdapter.getItem(position);
                    relative_option_dialog.setVisibility(View.GONE);
                    if(!getStreets.getTitleEn().equalsIgnoreCase(getString(R.string.DoneLabel)) && !getStreets.getTitleAr().equalsIgnoreCase(getString(R.string.DoneLabel)) ){
                        alertAdapter.notifyDataSetChanged();
                        // A picked street sets both the code that SetCustomerAddress sends and the
                        // name shown in the picker text.
                        streetId = getStreets.getCode();
                        if(languageSeassionManager.getLang().equalsIgnoreCase("en")){
                            streetName = getStreets.getTitleEn();
                        }
                        else {
                            streetName = getStreets.getTitleAr();
                        }
                        tv_street.setText(streetName);
                    }
                }
            });
            et_filter.setText("");
            alertAdapter.getFilter().filter("");
            et_filter.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    alertAdapter.getFilter().filter(s.toString());
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relative_option_dialog.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Resets all three radio drawables and hides both street cards, then shows the card for the
     * mode: numbers and new street both use the typed-street card, and letters uses the picker
     * card.
     */
    private void setStreetType(int resourceId, boolean isChangedByUser){
        radio_numbers.setButtonDrawable(R.drawable.info_check_unsel);
        radio_letters.setButtonDrawable(R.drawable.info_check_unsel);
        radio_new_street.setButtonDrawable(R.drawable.info_check_unsel);

        card_view_street_letter.setVisibility(View.GONE);
        card_view_street_number.setVisibility(View.GONE);

        // A mode change by the user drops any street; for example after picking street 14 in
        // letters mode and switching to numbers, streetId is 0 and the typed name is sent instead.
        if(isChangedByUser){
            streetId = 0;
            streetName = "";
            et_street.setText("");
            tv_street.setText("");
        }
        // An id of none of the three buttons, such as -1 when no button is checked, leaves every
        // drawable unselected and both street cards hidden.
        switch (resourceId){
            case R.id.radio_numbers:{
                radio_numbers.setButtonDrawable(R.drawable.info_check_sel);
                card_view_street_number.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.radio_letters:{
                radio_letters.setButtonDrawable(R.drawable.info_check_sel);
                card_view_street_letter.setVisibility(View.VISIBLE);

                tv_street.setText(streetName);
                break;
            }
            // New street shows the same typed-street card as numbers; only the selected drawable
            // differs.
            case R.id.radio_new_street:{
                radio_new_street.setButtonDrawable(R.drawable.info_check_sel);
                card_view_street_number.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
    /**
     * Copies the stored address into the fields and the inputs, choosing names in the session
     * language.
     */
    private void setAddressData(){
        Log.d("setAddressData","setAddressData");
        // Runs only with an address present and only on the first call, then sets the flag at
        // once.
        if(customerAddress != null && !isDataSet){
            isDataSet = true;
            et_title.setText(customerAddress.getTitle());
            if(languageSeassionManager.getLang().equalsIgnoreCase("en")){
                areaName = customerAddress.getAreaNameEn();
            }
            else {
                areaName = customerAddress.getAreaNameAr();
            }
            tv_area.setText(areaName);
            areaId = customerAddress.getAreaCode();
            // The getters show an empty field as "-", which must not go into the form and be saved.
            et_block.setText(formText(customerAddress.getBlock()));
            // Each optional text field goes through formText, so a stored "-" shows as an empty
            // input.
            et_avenue.setText(formText(customerAddress.getAvenue()));
            et_home_no.setText(formText(customerAddress.getHomeNum()));
            et_floor.setText(formText(customerAddress.getFloor()));
            et_apartment.setText(formText(customerAddress.getAppartment()));
            et_notes.setText(formText(customerAddress.getNotes()));
            // Only the Home and Work ids get a display name; any other stored id keeps the current
            // addressPlaceName, which is empty on first fill.
            addressPlaceId = customerAddress.getAddressPlace();
            if (addressPlaceId == CalorieConstant.HOME_ADDRESS || addressPlaceId == CalorieConstant.WORK_ADDRESS)
                addressPlaceName = act.getString(addressPlaceId == CalorieConstant.HOME_ADDRESS ? R.string.HomeLabel : R.string.WorkLabel);
            tv_address_place.setText(addressPlaceName);
            // A stored pair of "0.0" strings means no location; otherwise both strings are parsed
            // into the shared coordinates, so a later save resends them unless the user picks a
            // new location.
            if(!customerAddress.getLatitude().equalsIgnoreCase("0.0") || !customerAddress.getLongitude().equalsIgnoreCase("0.0")){
                MainActivity.latitude = Double.parseDouble(customerAddress.getLatitude());
                MainActivity.longitude = Double.parseDouble(customerAddress.getLongitude());
                tv_location.setText(MainActivity.latitude+", "+MainActivity.longitude);
            }

            // Street code 0 means a typed street, shown in numbers mode; any other code is a
            // listed street, shown in letters mode with that code kept in streetId.
            if(customerAddress.getStreetCode() == 0){
                // check() fires the group listener when the checked id changes, which calls
                // setStreetType with true and clears the street fields; the street is therefore
                // written only after check().
                radio_group.check(R.id.radio_numbers);
                String numberedStreet;
                if(languageSeassionManager.getLang().equalsIgnoreCase("en")){
                numberedStreet = customerAddress.getStreetEN();
                }
                else {
                numberedStreet = customerAddress.getStreetAR();
                }
                et_street.setText(formText(numberedStreet));
                setStreetType(R.id.radio_numbers,false);
            }
            else {
                radio_group.check(R.id.radio_letters);
                // Set after check(), because the listener triggered by check() resets streetId to
                // 0.
                streetId = customerAddress.getStreetCode();
                if(languageSeassionManager.getLang().equalsIgnoreCase("en")){
                streetName = customerAddress.getStreetEN();
                }
                else {
                streetName = customerAddress.getStreetAR();
                }
                tv_street.setText(streetName);
                setStreetType(R.id.radio_letters,false);
            }

            // A null pick-up value leaves both answers unchecked, so tv_save asks for one; check()
            // may also reach setPickup through the listener, and the direct call marks the
            // drawable either way.
            if(customerAddress.getPickUpBox() != null){
                if(customerAddress.getPickUpBox()){
                    radio_group_pick_up.check(R.id.radio_yes);
                    setPickup(R.id.radio_yes);
                }
                else {
                    radio_group_pick_up.check(R.id.radio_no);
                    setPickup(R.id.radio_no);
                }
            }
        }

    }
    /**
     * Turns the placeholder "-" into an empty string and returns any other value unchanged.
     */
    private String formText(String value) {
        return value.equals("-") ? "" : value;
    }
    /**
     * Marks the drawable of the chosen answer and remembers the answer in isPickByHand; an id that
     * matches neither answer only clears both drawables.
     */
    private void setPickup(int resourceId){

        radio_yes.setButtonDrawable(R.drawable.info_check_unsel);
        radio_no.setButtonDrawable(R.drawable.info_check_unsel);

        if(R.id.radio_yes == resourceId){
            radio_yes.setButtonDrawable(R.drawable.info_check_sel);
            // In edit mode the stored address is updated too, so it keeps the current pick-up
            // answer.
            if(isEdit){
                customerAddress.setPickUpBox(true);
            }
            isPickByHand = true;
        }
        else if(R.id.radio_no == resourceId){
            radio_no.setButtonDrawable(R.drawable.info_check_sel);
            if(isEdit){
                customerAddress.setPickUpBox(false);
            }
            isPickByHand = false;
        }

    }
}
