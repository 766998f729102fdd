/*
 * Collects the user's body data (gender, birth date, height, weight, wrist size and activity
 * level) on a form and submits it to the calorie API. Values live in a CalculateMyCalorie object
 * that is shared with MainActivity.myCalorie. onStart copies that object into the views, and
 * onStop or the Next button copies the views back. Activity levels are fetched once, cached in a
 * list and shown in an overlay panel inside the same layout. When the server answers Next with a
 * positive integer, the app moves on to SubscriptionFragment with the same customerCode.
 */
package com.syrilin.caloriecontrol.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.ActivityAdapter;
import com.syrilin.caloriecontrol.classes.FixControl;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.CalculateMyCalorie;
import com.syrilin.caloriecontrol.models.Config_Activitytypes;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalculateMyCalorieFragment extends Fragment {
    protected static final String TAG = CalculateMyCalorieFragment.class.getSimpleName();

    /**
     * Both statics are set by newInstance; act is replaced in onCreate by the activity the
     * fragment is actually attached to.
     */
    static CalculateMyCalorieFragment fragment;
    static FragmentActivity act;

    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;

    @BindView(R.id.et_height)
    EditText et_height;
    @BindView(R.id.et_weight)
    EditText et_weight;
    @BindView(R.id.et_wrist)
    EditText et_wrist;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_dob)
    TextView tv_dob;
    @BindView(R.id.tv_activity_level)
    TextView tv_activity_level;
    @BindView(R.id.tv_male)
    TextView tv_male;
    @BindView(R.id.tv_female)
    TextView tv_female;

    @BindView(R.id.relative_option_dialog)
    RelativeLayout relative_option_dialog;
    @BindView(R.id.lv)
    ListView listView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;


    int[] screenSize;
    RelativeLayout mainLayout;
    private DatePickerDialog birthDatePickerDialog;
    /**
     * Locale.US keeps the digits Western, so 5 March 1990 becomes "05/03/1990"; this text is what
     * gets stored and sent as the age.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd/MM/yyyy", Locale.US);

    /**
     * No arguments are set here, yet SetCustomerAttribute and the success path read
     * getArguments(), so the caller must attach a Bundle holding "customerCode" before Next is
     * pressed.
     */
    public static CalculateMyCalorieFragment newInstance(FragmentActivity act) {
        fragment = new CalculateMyCalorieFragment();
        CalculateMyCalorieFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // On failure the exception is only logged, and the session managers stay null.
        try {
            screenSize = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The layout is inflated without a parent, so the root's own layout parameters are not
            // applied. If inflation throws, this method returns null.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.calculate_my_calorie, null);
            // Binding must come before initViews and before any tap, because it fills the
            // @BindView fields and wires every @OnClick method.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }

        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            // Applies the app font to every text view under the root in a single pass.
            MainActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, pairing with onStop's saveData so the form
        // survives leaving and returning.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.CalculateMyCalorieLabel));
        // The stored object is adopted only when personal info exists; otherwise the field keeps
        // its current value (null at first), and setData then leaves the views untouched.
        if (MainActivity.myCalorie != null && MainActivity.myCalorie.getPersonalInfo() != null)
            calculateMyCalorie = MainActivity.myCalorie.getCalculateMyCalorie();
        setData();
    }

    /**
     * Defaults to male; the tab highlight is refreshed only by setMaleFemale, which runs from
     * setData or the tab clicks.
     */
    boolean isMale = true;
    /**
     * Shared by saveData, setData, the activity list selection and SetCustomerAttribute, which
     * reads its values instead of the views.
     */
    CalculateMyCalorie calculateMyCalorie = null;

    @OnClick(R.id.card_view_age)
    void card_view_age() {
        showCalendar();
    }

    @OnClick(R.id.tv_male)
    void tv_male() {
        isMale = true;
        setMaleFemale();
    }

    @OnClick(R.id.tv_female)
    void tv_female() {
        isMale = false;
        setMaleFemale();
    }

    @OnClick(R.id.card_view_activity_level)
    void card_view_activity_level() {
        // Reuses the cached list when it has entries; otherwise it fetches with isShow true, so
        // the overlay opens once the data arrives.
        if (activitytypesArrayList.size() > 0) {
            showConfig_ActivitytypesDialogue();
        } else {
            Config_Activitytypes(true);
        }
    }

    @OnClick(R.id.tv_next)
    void tv_next() {
        // Gender always has a value, so only the five text fields are checked; the activity level
        // counts as filled once its label has text.
        if (et_height.getText().toString().length() <= 0 || tv_dob.getText().toString().length() <= 0
                || et_wrist.getText().toString().length() <= 0
                || et_weight.getText().toString().length() <= 0
                || tv_activity_level.getText().toString().length() <= 0) {
            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
            return;
        }
        // saveData runs first so that calculateMyCalorie is non-null and matches the form before
        // the request reads it.
        saveData();
        SetCustomerAttribute();
    }

    /**
     * Both tabs are reset before one is highlighted, so exactly one of them appears selected.
     */
    private void setMaleFemale() {
        tv_male.setBackgroundResource(R.drawable.tab_unselected);
        tv_male.setTextColor(ContextCompat.getColor(act, R.color.textColor3));
        tv_female.setBackgroundResource(R.drawable.tab_unselected);
        tv_female.setTextColor(ContextCompat.getColor(act, R.color.textColor3));

        if (isMale) {
            tv_male.setBackgroundResource(R.drawable.tab_selected);
            tv_male.setTextColor(Color.WHITE);
        } else {
            tv_female.setBackgroundResource(R.drawable.tab_selected);
            tv_female.setTextColor(Color.WHITE);
        }
    }

    public void showCalendar() {
        // The picker opens at today's date, and setMaxDate below prevents choosing a future birth
        // date.
        Calendar newCalendar = Calendar.getInstance();
        birthDatePickerDialog = new DatePickerDialog(act, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so monthOfYear is
                        // passed on unchanged.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        tv_dob.setText(dateFormatter.format(newDate.getTime()));
                        // The age is derived from the formatted text just written, and the
                        // localized year label is appended after it.
                        tv_age.setText(FixControl.getAge(tv_dob.getText().toString()) + " " + act.getString(R.string.YearLabel));
                    }
                },
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        birthDatePickerDialog.getDatePicker().setMaxDate(System
                .currentTimeMillis());
        birthDatePickerDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveData();
    }

    /**
     * The birth date string goes into the age field. The activity level is not set here because it
     * is stored when a list item is chosen. MainActivity.myCalorie must already exist when this
     * runs.
     */
    private void saveData() {
        if (calculateMyCalorie == null) calculateMyCalorie = new CalculateMyCalorie();
        calculateMyCalorie.setAge(tv_dob.getText().toString());
        calculateMyCalorie.setMale(isMale);
        calculateMyCalorie.setWeight(et_weight.getText().toString());
        calculateMyCalorie.setHeight(et_height.getText().toString());
        calculateMyCalorie.setWrist(et_wrist.getText().toString());
        MainActivity.myCalorie.setCalculateMyCalorie(calculateMyCalorie);
    }

    private void setData() {
        if (calculateMyCalorie != null) {
            tv_activity_level.setText(calculateMyCalorie.getActivityLevel());
            et_height.setText(calculateMyCalorie.getHeight());
            et_wrist.setText(calculateMyCalorie.getWrist());
            et_weight.setText(calculateMyCalorie.getWeight());
            tv_dob.setText(calculateMyCalorie.getAge());
            // The age label is recomputed from the stored birth date instead of being read back
            // directly.
            tv_age.setText(FixControl.getAge(calculateMyCalorie.getAge()) + "");
            isMale = calculateMyCalorie.isMale();
            setMaleFemale();
        }
    }

    /**
     * Filled by Config_Activitytypes; once it has entries, later taps reuse it without another
     * request.
     */
    ArrayList<Config_Activitytypes> activitytypesArrayList = new ArrayList<>();

    /**
     * Shows the spinner and disables the layout until either callback re-enables it. isShow
     * decides whether the list opens on success.
     */
    public void Config_Activitytypes(final boolean isShow) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Config_Activitytypes().enqueue(new Callback<ArrayList<Config_Activitytypes>>() {
            @Override
            public void onResponse(Call<ArrayList<Config_Activitytypes>> call, Response<ArrayList<Config_Activitytypes>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", response.body().size() + "");
                        // Clearing before addAll means a repeated load replaces the entries
                        // instead of duplicating them.
                        activitytypesArrayList.clear();
                        activitytypesArrayList.addAll(response.body());
                        if (isShow) {
                            showConfig_ActivitytypesDialogue();
                        }
                    }
                }
                // Reached on unsuccessful and empty responses too, so the form is never left
                // disabled after any server reply.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Config_Activitytypes>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    private void showConfig_ActivitytypesDialogue() {
        if (activitytypesArrayList.size() > 0) {
            relative_option_dialog.setVisibility(View.VISIBLE);
            // The empty listener makes the overlay consume taps, so they do not reach the form
            // underneath while it is open.
            relative_option_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            tv_title.setText(getString(R.string.SelectLabel));
            tv_cancel.setTypeface(MainActivity.tf);
            tv_title.setTypeface(MainActivity.tf, Typeface.BOLD);

            // A fresh adapter is built on each opening over the shared cached list.
            final ActivityAdapter activityAdapter = new ActivityAdapter(act, activitytypesArrayList);
            listView.setAdapter(activityAdapter);
            activityAdapter.notifyDataSetChanged();
            // Sizes the list to the full height of its rows so that every entry is laid out.
            FixControl.setListViewHeightBasedOnChildren(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    Config_Activitytypes activityType = activitytypesArrayList.get(position);
                    relative_option_dialog.setVisibility(View.GONE);
                    // An entry whose English or Arabic title matches the Done label only closes
                    // the overlay and leaves the current selection unchanged.
                    if (activityType.getTitleEN().equalsIgnoreCase(getString(R.string.DoneLabel)) || activityType.getTitleAR().equalsIgnoreCase(getString(R.string.DoneLabel))) {

                    } else {
                        activityAdapter.notifyDataSetChanged();
                        if (calculateMyCalorie == null)
                            calculateMyCalorie = new CalculateMyCalorie();
                        // The code is what gets sent to the server. The title follows the session
                        // language: "en" picks TitleEN, and any other value picks TitleAR.
                        calculateMyCalorie.setActivityLevelId(activitytypesArrayList.get(position).getCode());
                        calculateMyCalorie.setActivityLevel(languageSeassionManager.getLang().equalsIgnoreCase("en") ? activitytypesArrayList.get(position).getTitleEN() : activitytypesArrayList.get(position).getTitleAR());
                        tv_activity_level.setText(calculateMyCalorie.getActivityLevel());
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relative_option_dialog.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Gender is sent as 1 for male and 2 for female, and customerCode falls back to 0 when the
     * argument is missing. The spinner and disabled layout last until a callback runs.
     */
    private void SetCustomerAttribute() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().SetCustomerAttribute(getArguments().getInt("customerCode", 0), calculateMyCalorie.isMale() ? 1 : 2,
                calculateMyCalorie.getAge(), calculateMyCalorie.getHeight(), calculateMyCalorie.getWeight(), calculateMyCalorie.getWrist(), calculateMyCalorie.getActivityLevelId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().byteStream() != null) {
                            Log.d("onResponse", "3");
                            String outResponse = "";
                            try {
                                // Each line is read with the platform separator appended. If
                                // reading throws, outResponse stays "", which fails to parse,
                                // gives 0 and shows the failure message.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                StringBuilder out = new StringBuilder();
                                String newLine = System.getProperty("line.separator");
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    out.append(line);
                                    out.append(newLine);
                                }
                                outResponse = out.toString();
                                Log.d("outResponse", outResponse + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (outResponse != null) {
                                // The separators are removed before parsing, so "15\n" becomes 15.
                                // Any value above zero counts as success; a body that is not a
                                // bare integer counts as a failed operation.
                                int responseCode;
                                try {
                                    responseCode = Integer.parseInt(outResponse.replaceAll("\n", ""));
                                } catch (NumberFormatException e) {
                                    responseCode = 0;
                                }
                                if (responseCode > 0) {
                                    // The same customerCode is handed to SubscriptionFragment,
                                    // which is loaded into content_home with the "home" tag.
                                    Fragment fragment = SubscriptionFragment.newInstance(act);
                                    Bundle args = new Bundle();
                                    args.putInt("customerCode", getArguments().getInt("customerCode", 0));
                                    fragment.setArguments(args);
                                    Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
                                } else {
                                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
                // Runs for every response outcome, including non-success codes and empty bodies.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure shows no message; it only restores the form.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
