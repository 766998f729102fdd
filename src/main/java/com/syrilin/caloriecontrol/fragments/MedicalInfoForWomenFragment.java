/*
 * Collects a woman's medical details (pregnant, lactating, free-text notes) and sends them to the
 * calorie API. Optional arguments carry CalculateMyCalorie and PersonalInfo as JSON strings,
 * parsed in onCreate. The form is mirrored in the shared MainActivity.myCalorie object: onStart
 * fills the form from it through setData, and onStop writes the form back, so answers survive
 * leaving and returning. Submitting posts both checkbox states as "true"/"false" strings, the
 * notes and the customerCode argument. A positive integer reply opens a confirmation dialog whose
 * OK restarts MainActivity, and any other reply shows a failure snackbar.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.CalculateMyCalorie;
import com.syrilin.caloriecontrol.models.PersonalInfo;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicalInfoForWomenFragment extends Fragment {
    protected static final String TAG = MedicalInfoForWomenFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; newInstance sets it and onCreate overwrites it with the
     * activity actually attached.
     */
    static FragmentActivity act;
    static MedicalInfoForWomenFragment fragment;
    int[] screenSize;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    RelativeLayout mainLayout;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.radio_pregnant)
    CheckBox radio_pregnant;
    @BindView(R.id.radio_lactating)
    CheckBox radio_lactating;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    /**
     * Parsed from the "PersonalInfo" argument in onCreate; stays null when that key is absent.
     */
    PersonalInfo personalInfo = null;
    @BindView(R.id.et_notes)
    EditText et_notes;
    /**
     * Parsed from the "CalculateMyCalorie" argument in onCreate; stays null when that key is
     * absent.
     */
    CalculateMyCalorie calculateMyCalorie = null;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.tv_women_label)
    TextView tv_women_label;

    public static MedicalInfoForWomenFragment newInstance(FragmentActivity activity) {
        fragment = new MedicalInfoForWomenFragment();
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
            // Each key is optional and parsed independently; malformed JSON throws into the catch
            // below, which only logs it.
            if (getArguments() != null) {
                Gson gson = new Gson();
                if (getArguments().containsKey("CalculateMyCalorie")) {
                    calculateMyCalorie = gson.fromJson(getArguments().getString("CalculateMyCalorie"), CalculateMyCalorie.class);
                }
                if (getArguments().containsKey("PersonalInfo")) {
                    personalInfo = gson.fromJson(getArguments().getString("PersonalInfo"), PersonalInfo.class);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null root; the cast requires the layout's root to be a
            // RelativeLayout.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.medical_info_for_women, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout layout) {
        if (layout != null) {
            MainActivity.setTextFonts(layout);
            // Set after setTextFonts so the label keeps its bold face instead of the general font.
            tv_women_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.MedicalInfoLabel));
        // Lets the notes box scroll its own text when it overflows.
        et_notes.setMovementMethod(new ScrollingMovementMethod());
        // Touching the outer scroll view hands interception back to it; returning false lets the
        // scroll view still handle the event normally.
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
                // Disallow the touch request for parent scroll on touch of child view
                et_notes.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The drawable is reset to unselected, then switched to selected only when the box is
        // checked, so it follows every toggle.
        radio_pregnant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radio_pregnant.setButtonDrawable(R.drawable.info_check_unsel);
                if (radio_pregnant.isChecked()) {
                    radio_pregnant.setButtonDrawable(R.drawable.info_check_sel);
                }
            }
        });
        radio_lactating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radio_lactating.setButtonDrawable(R.drawable.info_check_unsel);
                if (radio_lactating.isChecked()) {
                    radio_lactating.setButtonDrawable(R.drawable.info_check_sel);
                }
            }
        });
        // Called after the listeners are attached, so restoring a checked box also gives it its
        // selected drawable.
        setData();
    }

    @OnClick(R.id.tv_submit)
    void tv_submit() {
        SetCustomerMedicalInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both flags are cleared, then set only for checked boxes; the notes are copied even when
        // empty.
        MainActivity.myCalorie.setPregnant(false);
        MainActivity.myCalorie.setLactating(false);
        MainActivity.myCalorie.setWomenNotes(et_notes.getText().toString());
        if (radio_pregnant.isChecked()) {
            MainActivity.myCalorie.setPregnant(true);
        }
        if (radio_lactating.isChecked()) {
            MainActivity.myCalorie.setLactating(true);
        }
    }

    private void setData() {
        if (MainActivity.myCalorie != null) {
            // Only non-empty stored notes replace the field's text; getWomenNotes must not return
            // null here.
            if (MainActivity.myCalorie.getWomenNotes().length() > 0) {
                et_notes.setText("" + MainActivity.myCalorie.getWomenNotes());
            }
            // On restore, each box shows its own stored answer.
            radio_pregnant.setChecked(MainActivity.myCalorie.isPregnant());
            radio_lactating.setChecked(MainActivity.myCalorie.isLactating());
        }
    }

    private void SetCustomerMedicalInfo() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // customerCode defaults to 0 when the argument is missing; appending a boolean to ""
        // yields "true" or "false".
        CalorieAPICall.getCalorieAPIInterface().SetCustomerMedicalInfo(getArguments().getInt("customerCode", 0), radio_pregnant.isChecked() + "", radio_lactating.isChecked() + "", et_notes.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = "";
                // The body is read line by line and rejoined with the platform line separator,
                // which on Android is "\n", the only character stripped before parsing.
                if (response.isSuccessful() && response.body() != null && response.body().byteStream() != null) {
                    Log.d("onResponse", "3");
                    BufferedReader reader = null;
                    StringBuilder sb = new StringBuilder();
                    try {
                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        String line;
                        String separator = System.getProperty("line.separator");
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                            sb.append(separator);
                        }
                        result = sb.toString();
                        Log.d("outResponse", result + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        // Only "\n" is stripped before parsing; for example "15\n" parses to 15.
                        // A body that is not a bare integer counts as a failed operation.
                        Integer responseCode;
                        try {
                            responseCode = Integer.parseInt(result.replaceAll("\n", ""));
                        } catch (NumberFormatException e) {
                            responseCode = 0;
                        }
                        // For example "15\n" gives 15 and opens the dialog, while "0\n" or "-1\n"
                        // show the failure snackbar.
                        if (responseCode > 0) {
                            LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View alert_layout = li.inflate(R.layout.message_dialog, null);
                            LinearLayout linear_parent = alert_layout.findViewById(R.id.linear_parent);
                            TextView tv_title = alert_layout.findViewById(R.id.tv_title);
                            TextView tv_ok = alert_layout.findViewById(R.id.tv_ok);
                            TextView tv_message = alert_layout.findViewById(R.id.tv_message);
                            TextView tv_yes = alert_layout.findViewById(R.id.tv_yes);
                            TextView tv_no = alert_layout.findViewById(R.id.tv_no);

                            // The dialog is shown first and then made non-dismissable by outside
                            // taps; of its buttons only OK stays visible.
                            final MaterialDialog alertDialog = new MaterialDialog(act).setContentView(alert_layout);
                            alertDialog.show();
                            alertDialog.setCanceledOnTouchOutside(false);
                            MainActivity.setTextFonts(linear_parent);
                            tv_title.setText(act.getString(R.string.MessageLabel));
                            tv_message.setText(act.getString(R.string.NewSubscriptionMessage));
                            tv_yes.setVisibility(View.GONE);
                            tv_no.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_ok.setVisibility(View.VISIBLE);
                            tv_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // Restarts MainActivity with the current stored fragment type
                                    // and finishes this activity, so Back does not return to this
                                    // form.
                                    startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                                    act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    act.finish();
                                }
                            });

                        } else {
                            Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();

                        }
                    }
                }
                // Runs after every response, parsed or not, to undo the loading state set before
                // the call.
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
