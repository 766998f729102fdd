/*
 * Collects a title, name, email and mobile number plus agreement to the terms, then registers them
 * through the API and moves on to the calorie calculation screen. The form is mirrored in a
 * PersonalInfo object that is read from MainActivity.myCalorie in onStart and written back to it
 * in onStop, so values survive a trip to the terms page and back. Titles are fetched once into
 * titlesArrayList and offered in an in-layout option panel rather than a real dialog. Both network
 * calls show the progress bar and disable the layout until their callback runs.
 */
package com.syrilin.caloriecontrol.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.TitleAdapter;
import com.syrilin.caloriecontrol.classes.FixControl;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetTitles;
import com.syrilin.caloriecontrol.models.PersonalInfo;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInformationFragment extends Fragment {
    /**
     * Static, so every instance shares it; newInstance and onCreate both overwrite it.
     */
    static FragmentActivity act;
    protected static final String TAG = PersonalInformationFragment.class.getSimpleName();
    RelativeLayout mainLayout;
    static PersonalInformationFragment fragment;
    SessionManager mSessionManager;
    int[] screenSize;
    /**
     * Stays null until onStart finds one on myCalorie, or saveData or a title selection creates
     * one.
     */
    PersonalInfo personalInfo = null;

    @BindView(R.id.et_name)
    EditText et_name;

    @BindView(R.id.et_email)
    EditText et_email;

    @BindView(R.id.et_mobile)
    EditText et_mobile;

    @BindView(R.id.checkbox_terms)
    CheckBox checkbox_terms;

    /**
     * The activity and the instance are kept in static fields; onCreate sets act again to
     * getActivity(), also when the fragment was created without this method.
     */
    public static PersonalInformationFragment newInstance(FragmentActivity activity) {
        fragment = new PersonalInformationFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is only logged, which leaves the session managers null for the later
        // steps that use them.
        try {

            // Always the attached activity: a recreated fragment must not keep the destroyed one.
            act = getActivity();

            screenSize = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);

        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflating without a parent ignores the root's layout_ attributes; a root that is not
            // a RelativeLayout throws, is caught, and null is returned as the view.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.personal_information, null);
            // Binding must come before initViews and before any click handler runs, because every
            // annotated view field is null until then.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout rl) {
        if (rl != null)
            MainActivity.setTextFonts(rl);
    }

    @Override
    public void onStart() {
        super.onStart();

        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.PersonalInformationLabel));

        // Only replaces personalInfo when the activity holds one, so an object created earlier in
        // this instance is otherwise kept and shown.
        if (MainActivity.myCalorie != null) {
            if (MainActivity.myCalorie.getPersonalInfo() != null)
                personalInfo = MainActivity.myCalorie.getPersonalInfo();
        }
        setData();
    }

    @BindView(R.id.tv_title)
    TextView tv_title;

    @OnClick(R.id.card_view_title)
    void card_view_title() {
        // Titles are cached after the first successful fetch; the first tap fetches with isShow
        // true so the panel opens once the data arrives.
        if (titlesArrayList.size() > 0)
            showGetTitlesDialogue();
        else
            GetTitles(true);
    }

    @OnClick(R.id.tv_next)
    void tv_next() {
        // Only checks that the four fields are non-empty; the title text is filled only by setData
        // or a selection from the panel.
        if (tv_title.getText().toString().length() > 0 && et_name.getText().toString().length() > 0
                && et_email.getText().toString().length() > 0 && et_mobile.getText().toString().length() > 0){
            if (checkbox_terms.isChecked()) {
                // Must run first, because the request below reads name, email and mobile from
                // personalInfo rather than from the views.
                saveData();
                SetCustomerPersonalInfo();
            } else
                Snackbar.make(mainLayout, act.getString(R.string.MustAgreeFirst), Snackbar.LENGTH_LONG).show();
        }
        else
            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.tv_terms)
    void tv_terms() {
        Bundle bundle = new Bundle();
        bundle.putString("comingFrom", "terms");
        // Opens AboutUsFragment with comingFrom set to "terms"; onStop below saves the form before
        // it is replaced.
        Fragment fragment = AboutUsFragment.newInstance(act);
        fragment.setArguments(bundle);
        Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart: whatever was typed is stored on myCalorie here and restored into the
        // views on return.
        saveData();
    }

    /**
     * Title and titleId are left untouched, so a title picked from the panel is kept in the same
     * object.
     */
    private void saveData() {
        if (personalInfo == null)
            personalInfo = new PersonalInfo();
        personalInfo.setEmail(et_email.getText().toString());
        personalInfo.setMobile(et_mobile.getText().toString());
        personalInfo.setName(et_name.getText().toString());
        personalInfo.setAgree(checkbox_terms.isChecked());

        // Requires MainActivity.myCalorie to be non-null.
        MainActivity.myCalorie.setPersonalInfo(personalInfo);
    }

    /**
     * With no personalInfo the views keep their inflated contents.
     */
    private void setData() {
        if (personalInfo != null) {
            tv_title.setText(personalInfo.getTitle());
            et_name.setText(personalInfo.getName());
            et_email.setText(personalInfo.getEmail());
            et_mobile.setText(personalInfo.getMobile());
            checkbox_terms.setChecked(personalInfo.isAgree());
        }
    }

    ArrayList<GetTitles> titlesArrayList = new ArrayList<>();
    LanguageSeassionManager languageSeassionManager;

    /**
     * A failed call, an unsuccessful status or a null body leaves titlesArrayList as it was and
     * opens no panel; isShow false only refreshes the cache.
     */
    public void GetTitles(boolean isShow) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<GetTitles>> call = CalorieAPICall.getCalorieAPIInterface().GetTitles();
        call.enqueue(new Callback<ArrayList<GetTitles>>() {
            @Override
            public void onResponse(Call<ArrayList<GetTitles>> call, retrofit2.Response<ArrayList<GetTitles>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        // Clearing before adding replaces the cached titles instead of appending
                        // duplicates on a second fetch.
                        titlesArrayList.clear();
                        titlesArrayList.addAll(response.body());

                        if (isShow)
                            showGetTitlesDialogue();
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetTitles>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    @BindView(R.id.relative_option_dialog)
    RelativeLayout relative_option_dialog;

    @BindView(R.id.tv_title11)
    TextView tv_title11;

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.lv)
    ListView listView;

    private void showGetTitlesDialogue() {
        // With an empty list nothing is shown, so a tap on the title card after an empty response
        // does nothing visible.
        if (titlesArrayList.size() > 0) {
            relative_option_dialog.setVisibility(View.VISIBLE);

            // The empty listener makes the overlay clickable, so taps on it are consumed instead
            // of reaching the form underneath.
            relative_option_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            tv_title11.setText(getString(R.string.SelectLabel));
            tv_cancel.setTypeface(MainActivity.tf);
            tv_title11.setTypeface(MainActivity.tf, Typeface.BOLD);

            TitleAdapter titleAdapter = new TitleAdapter(act, titlesArrayList);
            listView.setAdapter(titleAdapter);
            titleAdapter.notifyDataSetChanged();
            FixControl.setListViewHeightBasedOnChildren(listView);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GetTitles getTitles = titlesArrayList.get(position);
                    relative_option_dialog.setVisibility(View.GONE);
                    // Every tap closes the panel, but an item whose getTitleEn or getTitleAr text
                    // matches the DoneLabel string, ignoring case, changes nothing.
                    if (!getTitles.getTitleEn().equalsIgnoreCase(getString(R.string.DoneLabel)) && !getTitles.getTitleAr().equalsIgnoreCase(getString(R.string.DoneLabel))) {
                        titleAdapter.notifyDataSetChanged();
                        if (personalInfo == null)
                            personalInfo = new PersonalInfo();
                        personalInfo.setTitleId(titlesArrayList.get(position).getCode());
                        // A stored language of "en" shows getTitleEn; any other value shows
                        // getTitleAr, while getCode is kept as the id sent to the server.
                        personalInfo.setTitle(languageSeassionManager.getLang().equalsIgnoreCase("en")
                                ? titlesArrayList.get(position).getTitleEn()
                                : titlesArrayList.get(position).getTitleAr());
                        tv_title.setText(personalInfo.getTitle());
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

    @BindView(R.id.loading_progress)
    ProgressBar mloading;

    private void SetCustomerPersonalInfo() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // The title id is turned into text by concatenation, so an id of 3 is sent as "3".
        Call<ResponseBody> call = CalorieAPICall.getCalorieAPIInterface()
                .SetCustomerPersonalInfo("-1", personalInfo.getTitleId() + "", personalInfo.getName(),
                        personalInfo.getEmail(), personalInfo.getMobile());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().byteStream() != null) {
                            Log.d("onResponse", "3");
                            String output = "";
                            // The body is read line by line with the platform line separator after
                            // each line, so a body of "42" becomes "42\n" on Android.
                            InputStream is = response.body().byteStream();
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                StringBuilder sb = new StringBuilder();
                                String line = null;
                                String newLine = System.getProperty("line.separator");
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line);
                                    sb.append(newLine);
                                }
                                output = sb.toString();
                                Log.d("outResponse", "" + output);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (output != null) {
                                //remove line breaks
                                String out = output.replaceAll("\n", "");
                                // a non-numeric response counts as a failed operation
                                int customerCode;
                                try {
                                    // For example "42" parses to 42 and opens the next screen,
                                    // while "0", "-1" or any text with spaces or letters ends in
                                    // OperationFailed.
                                    customerCode = Integer.parseInt(out);
                                } catch (NumberFormatException e) {
                                    customerCode = 0;
                                }
                                if (customerCode > 0) {
                                    //here we must load next page
                                    Fragment fragment = CalculateMyCalorieFragment.newInstance(act);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("customerCode", customerCode);//here we must pass customer code
                                    fragment.setArguments(bundle);
                                    // CalculateMyCalorieFragment receives the code under the
                                    // "customerCode" key.
                                    Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
                                } else
                                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                // Reached on every response path, so the progress bar is hidden and the layout
                // re-enabled whether or not the call succeeded.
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
