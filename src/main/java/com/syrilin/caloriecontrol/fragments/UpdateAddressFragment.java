/*
 * Shows one saved customer address as read-only labelled fields, with a map marker when the
 * address has coordinates, and lets the user rename it or open it for full editing. The address
 * arrives as JSON under the "GetCustomerAddress" argument and is parsed in onCreate. onCreateView
 * then binds the views and asks for the map, and each onStart fills the fields through setData.
 * Pressing done in the nickname field sends the new title to the server and redraws on success.
 * The save button hands an edited copy to AddAddressFragment.
 */
package com.syrilin.caloriecontrol.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.CalorieConstant;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateAddressFragment extends Fragment {
    protected static final String TAG = UpdateAddressFragment.class.getSimpleName();
    /**
     * Shared by every instance: newInstance sets it and onCreate overwrites it with the attached
     * activity, and all string lookups, snackbars and navigation here go through it.
     */
    static FragmentActivity act;
    /**
     * Holds the instance most recently built by newInstance.
     */
    static UpdateAddressFragment fragment;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;

    int[] XY;

    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    //Get lang session manager
    LanguageSeassionManager languageSeassionManager;

    @BindView(R.id.tv_home_label1)
    TextView tv_home_label1;
    @BindView(R.id.tv_pick_up_label)
    TextView tv_pick_up_label;

    /**
     * Stays null when the fragment has no "GetCustomerAddress" argument, and setData then leaves
     * every field untouched. tv_save and UpdateAddressTitle read it without a null check.
     */
    GetCustomerAddress customerAddress = null;

    @BindView(R.id.et_title)
    EditText et_title;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_area_label1)
    TextView tv_area_label1;
    @BindView(R.id.tv_block)
    TextView tv_block;
    @BindView(R.id.tv_block_label1)
    TextView tv_block_label1;
    @BindView(R.id.tv_street)
    TextView tv_street;
    @BindView(R.id.tv_street_label1)
    TextView tv_street_label1;
    @BindView(R.id.tv_avenue)
    TextView tv_avenue;
    @BindView(R.id.tv_avenue_label1)
    TextView tv_avenue_label1;
    @BindView(R.id.tv_address_place)
    TextView tv_address_place;
    @BindView(R.id.tv_home)
    TextView tv_home;
    @BindView(R.id.tv_floor)
    TextView tv_floor;
    @BindView(R.id.tv_floor_label1)
    TextView tv_floor_label1;
    @BindView(R.id.tv_apartment)
    TextView tv_apartment;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_location_label1)
    TextView tv_location_label1;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.tv_note_label1)
    TextView tv_note_label1;
    @BindView(R.id.tv_pick_up)
    TextView tv_pick_up;

    @BindView(R.id.tv_title_label)
    TextView tv_title_label;
    @BindView(R.id.tv_title_label1)
    TextView tv_title_label1;
    @BindView(R.id.tv_address_place_label1)
    TextView tv_address_place_label1;
    @BindView(R.id.tv_apartment_label1)
    TextView tv_apartment_label1;
    @BindView(R.id.relative_map)
    RelativeLayout relative_map;

    SupportMapFragment mapFragment;
    /**
     * Null until a getMapAsync callback delivers the map, and reset to null whenever the view is
     * rebuilt.
     */
    private GoogleMap map = null;

    public UpdateAddressFragment() {
        // Required empty public constructor
    }

    /**
     * The new instance and its activity are kept in static fields.
     */
    public static UpdateAddressFragment newInstance(FragmentActivity activity) {
        fragment = new UpdateAddressFragment();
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

            // A parse failure here is caught and logged below, leaving customerAddress null.
            if (getArguments() != null) {
                Gson gson = new Gson();
                if (getArguments().containsKey("GetCustomerAddress")) {
                    customerAddress = gson.fromJson(getArguments().getString("GetCustomerAddress"), GetCustomerAddress.class);
                }

            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // A view rebuilt on the way back from the back stack holds a new map view, so the map
            // of the earlier view is dropped and the new one is asked for.
            map = null;
            // No parent is passed, so the inflated root gets no layout params from the container.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.update_address, null);

            // Binding has to happen before initViews, which reads the bound fields; without it
            // et_title and the labels would still be null.
            ButterKnifeLite.bind(this, mainLayout);

            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            // The nickname is saved when the keyboard's done key is pressed in it.
            et_title.setOnEditorActionListener((v, actionId, event) -> {
                // Only the done action triggers the server update; other editor actions and the
                // save button never touch the title on the server.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    UpdateAddressTitle();
                // Returning false leaves the action unconsumed, so the system's default handling
                // of the done key still runs.
                return false;
            });

            try {
                //SETUP MAP
                if (map == null) {
                    // load the map asynchronously
                    mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                    // This callback only stores the map. A marker is placed only by the callback
                    // in setData, which runs if the map is still null when onStart comes.
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map = googleMap;

                        }
                    });
                } else {
                    Log.e("1 map not null", "map not null");
                }
            } catch (Exception e) {
                Log.e(TAG + "  initViews" + " >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
            }

            MainActivity.setTextFonts(mainLayout);
            tv_title_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_title_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_area_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_block_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_street_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_avenue_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_address_place_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_home_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_floor_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_apartment_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_location_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_note_label1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_pick_up_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);

            // The asterisk marks the nickname as a required field.
            tv_title_label.setText(act.getString(R.string.NicknameAddressLabel) + "*");

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible and is also called directly after a
        // successful title update. The shared title bar is reset each time, and setData re-fills
        // every field from customerAddress.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.AddressDetails));

        //SETUP FRAGMENT DATA
        setData();
    }

    @OnClick(R.id.tv_save)
    void tv_save() {
        // The new fragment is built through newInstance, so it also replaces the static activity
        // that fragment class keeps.
        Fragment addAddressFragment = AddAddressFragment.newInstance(act);
        Bundle bundle = new Bundle();
        // A copy of the current address, with the title as typed here, goes to AddAddressFragment,
        // which saves it. This screen keeps the saved title. isEdit set to true opens it in edit mode.
        GetCustomerAddress edited = new Gson().fromJson(new Gson().toJson(customerAddress), GetCustomerAddress.class);
        edited.setTitle(et_title.getText().toString().trim());
        bundle.putString("GetCustomerAddress", new Gson().toJson(edited));
        bundle.putBoolean("isEdit", true);
        addAddressFragment.setArguments(bundle);

        // The last argument is the back-stack name, so returning pops back to this screen, which
        // rebuilds its view and re-runs onStart.
        Navigator.loadFragment(act, addAddressFragment, R.id.content_home, true, "home");
    }

    private void setData() {
        // With no address nothing is shown, not even the map section's visibility change.
        if (customerAddress != null) {
            et_title.setText(customerAddress.getTitle());
            tv_title.setText(": " + customerAddress.getTitle());
            // Only a language of "en", in any case, picks the English area and street names; every
            // other language uses the Arabic ones.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                tv_area.setText(": " + customerAddress.getAreaNameEn());
                tv_street.setText(": " + customerAddress.getStreetEN());
            } else {
                tv_area.setText(": " + customerAddress.getAreaNameAr());
                tv_street.setText(": " + customerAddress.getStreetAR());
            }
            tv_block.setText(": " + customerAddress.getBlock());
            tv_avenue.setText(": " + customerAddress.getAvenue());

            // When the place is neither the home nor the work constant, the field keeps whatever
            // text it already had.
            if (customerAddress.getAddressPlace() == CalorieConstant.HOME_ADDRESS)
                tv_address_place.setText(": " + act.getString(R.string.HomeLabel));
            else if (customerAddress.getAddressPlace() == CalorieConstant.WORK_ADDRESS)
                tv_address_place.setText(": " + act.getString(R.string.WorkLabel));

            tv_home.setText(": " + customerAddress.getHomeNum());
            tv_floor.setText(": " + customerAddress.getFloor());
            tv_apartment.setText(": " + " " + customerAddress.getAppartment());
            tv_note.setText(": " + customerAddress.getNotes());
            // Set first as the default so that a null pick-up flag shows ": -". Otherwise the flag
            // becomes the localized Yes or No.
            tv_pick_up.setText(": -");
            if (customerAddress.getPickUpBox() != null) {
                tv_pick_up.setText(": " + (customerAddress.getPickUpBox() ? act.getString(R.string.Yes) : act.getString(R.string.No)));
            }
            // Hidden by default and shown only when the coordinate check below passes, so a stale
            // map from an earlier address cannot remain visible.
            relative_map.setVisibility(View.GONE);
            // Both coordinates must be non-empty and at least one must differ from "0.0". For
            // example, "0.0","47.9" shows the map, while "0.0","0.0" or "","47.9" hides it. These
            // strings are later parsed by Double.parseDouble, so any other non-numeric text would
            // throw in setupMap.
            if (customerAddress.getLatitude().length() > 0 && customerAddress.getLongitude().length() > 0 && (!customerAddress.getLatitude().equalsIgnoreCase("0.0") || !customerAddress.getLongitude().equalsIgnoreCase("0.0"))) {
                relative_map.setVisibility(View.VISIBLE);
                tv_location.setText(": " + customerAddress.getLatitude() + ", " + customerAddress.getLongitude());

                try {
                    //SETUP MAP
                    if (map == null) {
                        // load the map asynchronously, then show the address on it
                        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                        // setupMap runs only inside this callback, after the map field has been
                        // assigned, because it dereferences map directly.
                        mapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                map = googleMap;
                                setupMap();
                            }
                        });
                    } else {
                        Log.e("1 map not null", "map not null");
                    }
                } catch (Exception e) {
                    Log.e(TAG + "  initViews" + " >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                }
            }
        }
    }

    private void setupMap() {
        // Clearing first keeps a redraw after a title update from stacking a second marker on the
        // same spot.
        map.clear();
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(customerAddress.getLatitude()), Double.parseDouble
                (customerAddress.getLongitude())));
        map.addMarker(markerOptions);
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(customerAddress.getLatitude()), Double.parseDouble(customerAddress.getLongitude()))));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The first animation targets the point at the current zoom, and moveMap then starts a
        // second animation to the same point at zoom 15.
        moveMap();
    }

    /**
     * Rebuilds the position from the address strings and animates the camera to it at zoom level
     * 15, which is roughly street level.
     */
    private void moveMap() {
        /**
         * Creating the latlng object to store lat, long coordinates
         * move the camera with animation
         */
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(customerAddress.getLatitude()), Double
                .parseDouble(customerAddress.getLongitude()))).zoom(15).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void UpdateAddressTitle() {

        // The spinner is shown and the layout disabled so the user cannot start a second update
        // while one is pending. Both callbacks below undo this.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // The address code is sent as a string built by concatenation, and the title is trimmed
        // the same way tv_save trims it.
        CalorieAPICall.getCalorieAPIInterface().UpdateAddressTitle("" + customerAddress.getCode(), et_title.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A failed HTTP status or an empty body skips the snackbars entirely, so
                        // the user gets no message and only sees the spinner disappear.
                        if (response.isSuccessful() && response.body() != null && response.body().byteStream() != null) {
                            Log.d("onResponse", "3");
                            String out = "";
                            try {
                                // The whole body is read line by line, and each line is followed
                                // by the system line separator. If reading throws, out stays ""
                                // and is treated as a failure below.
                                BufferedReader in = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                StringBuilder total = new StringBuilder();
                                String line, newl = System.getProperty("line.separator");
                                while ((line = in.readLine()) != null) {
                                    total.append(line).append(newl);
                                }

                                out = total.toString();
                                Log.d("outResponse", "" + out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (out != null) {
                                // The server signals success with a body of exactly "1". For
                                // example, "1\n" becomes "1" after newlines are stripped and
                                // matches, while "0" or an error page shows OperationFailed.
                                if (out.replaceAll("\n", "").equalsIgnoreCase("1")) {
                                    //title updated successfully
                                    customerAddress.setTitle(et_title.getText().toString().trim());
                                    // The title is stored in the model before onStart is called,
                                    // so setData redraws both the label and the edit field with
                                    // the new name.
                                    onStart();
                                    Snackbar.make(mainLayout, act.getString(R.string.TitleUpdatedLabel), Snackbar.LENGTH_LONG).show();
                                } else {
                                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                        // Runs on every response path, successful or not, so the screen is always
                        // re-enabled after a reply.
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only restores the screen. No message is shown, and the
                        // typed title stays in the field without being saved.
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }
}
