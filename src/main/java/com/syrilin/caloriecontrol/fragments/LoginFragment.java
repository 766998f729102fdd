/*
 * Runs the login screen: onStart hides the main activity's app bar, bottom bar and line, labels
 * the language switch, and sets a background photo from general settings, fetching them once per
 * fragment instance. The username and password are sent to the login API; the plain-text reply is
 * either a rejection or a user code that is stored in the session before leaving the screen. The
 * language switch stores the other language, applies its locale and restarts MainActivity. Both
 * network calls show the spinner and disable the layout until their callback runs.
 * SessionManager's first-time flag decides whether the skip option is shown.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.LocaleHelper;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetGeneralSettings;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    protected final static String TAG = LoginFragment.class.getSimpleName();
    /**
     * Set by newInstance, and again by onCreate to getActivity(), also when the fragment was
     * created without it.
     */
    static FragmentActivity act;
    /**
     * Holds the instance most recently built by newInstance; onCreate does not update it.
     */
    static LoginFragment fragment;

    int[] XY;
    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.et_username)
    EditText et_username;

    @BindView(R.id.loading_progress)
    ProgressBar mloading;

    @BindView(R.id.tv_language)
    TextView tv_language;

    @BindView(R.id.img_bg)
    ImageView img_bg;

    LanguageSeassionManager languageSeassionManager;

    @BindView(R.id.relative_skip)
    RelativeLayout relative_skip;

    /**
     * Starts empty for each instance and is filled only by GetGeneralSettings. onStart checks it,
     * so a later onStart on the same instance reuses the settings instead of fetching them again.
     */
    ArrayList<GetGeneralSettings> settingsArrayList = new ArrayList<>();


    public static LoginFragment newInstance(FragmentActivity activity) {
        fragment = new LoginFragment();
        act = activity;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // If any step throws, the error is only logged and the remaining fields stay null.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().
                    getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied. If an exception is thrown here, mainLayout stays null and null is returned
            // below.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.login,
                    null);
            // Binding has to come before initViews, which reads relative_skip.
            ButterKnifeLite.bind(LoginFragment.this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().
                    getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {

        if (mainLayout != null) {
            MainActivity.setTextFonts(mainLayout);


            // Skip is hidden by default and shown only when the first-time flag is set. The flag
            // is cleared right away, so the next creation of this view hides it again.
            relative_skip.setVisibility(View.GONE);

            if (mSessionManager.isFirstTime()) {
                relative_skip.setVisibility(View.VISIBLE);
                mSessionManager.setFirstTime(false);

            }

        }

    }


    @Override
    public void onStart() {
        super.onStart();

        // Settings and hidden bars are applied on every start, so they are restored when returning
        // to this screen.
        MainActivity.setupDefaultSettings();

        MainActivity.appbar.setVisibility(View.GONE);
        MainActivity.bottom_bar.setVisibility(View.GONE);
        MainActivity.tv_line.setVisibility(View.GONE);


        setData();

        // A list that is still empty, either never fetched or returned empty, triggers a new fetch
        // on each start.
        if (settingsArrayList.size() > 0) {
            setBG();
        } else {
            GetGeneralSettings();

        }

    }


    @OnClick(R.id.tv_language)
    void tv_language() {


        // Toggles between the two languages. For example, "en" becomes "ar": the first-time flag
        // is set so the restarted login screen shows skip again, the language is stored and its
        // locale applied, and MainActivity is relaunched with fragType 1 while the current
        // activity finishes behind a fade.
        if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {

            mSessionManager.setFirstTime(true);

            languageSeassionManager.setLang("ar");
            updateViews("ar");
            MainActivity.isEnglish = false;

            startActivity(new Intent(act, MainActivity.class)
                    .putExtra("fragType", 1));
            act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            act.finish();
        } else {

            mSessionManager.setFirstTime(true);
            languageSeassionManager.setLang("en");
            updateViews("en");
            startActivity(new Intent(act, MainActivity.class)
                    .putExtra("fragType", 1));
            act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            act.finish();
        }

    }

    @OnClick(R.id.tv_forget_password)
    void tv_forget_password() {

        Navigator.loadFragment(act, ForgetPasswordFragment.newInstance(act),
                R.id.content_home, true, "home");
    }

    @OnClick(R.id.tv_login)
    void tv_login() {

        // The lengths are checked on untrimmed text, while Customer_Login sends trimmed values. So
        // a field holding only spaces passes this check and is sent empty.
        if (et_password.getText().toString().length() > 0 && et_username.getText().toString().length() > 0) {
            Customer_Login();
        } else {
            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.relative_skip)
    void relative_skip() {
        // Leaving through skip ends the first-run state, just like a successful login with an
        // empty back stack.
        mSessionManager.setFirstTime(false);

        Navigator.loadFragment(act, HomeFragment.newInstance(act),
                R.id.content_home, false, "home");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void setData() {

        // The switch is labelled with the language it would change to, not the current one.
        if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {

            tv_language.setText(act.getString(R.string.ArabicLabel));
        } else {

            tv_language.setText(act.getString(R.string.EnglishLabel));
        }
    }

    private void setBG() {


        // Only the first settings entry is used. An empty photo string leaves the image from the
        // layout untouched, and while loading or on error Picasso shows the splash drawable.
        if (settingsArrayList.get(0).getLoginBackgroundPhoto().length() > 0) {

            Picasso.with(act)
                    .load(settingsArrayList.get(0).getLoginBackgroundPhoto()).
                    placeholder(R.drawable.splash).
                    error(R.drawable.splash)
                    .fit()
                    .centerCrop()
                    .into(img_bg);

        }
    }

    private void updateViews(String languageToLoad) {
        // Only sets the locale; the visible text is refreshed by the activity restart in
        // tv_language.
        LocaleHelper.setLocale(act, languageToLoad);

    }

    private void Customer_Login(){

        // The spinner and disabled layout are reset in both onResponse and onFailure, so a failed
        // call does not leave the screen locked.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // Sends the trimmed username, the trimmed password and the registration id kept by
        // LanguageSeassionManager.
        CalorieAPICall.getCalorieAPIInterface()
                .Customer_Login( et_username.getText().toString().trim(), et_password.getText().toString().trim(),languageSeassionManager.getRegId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // A non-success status or a missing body skips straight to re-enabling the
                        // layout and shows no message.
                        if (response.isSuccessful()) {

                            if (response.body() != null) {
                                if (response.body().byteStream() != null) {
                                    Log.d("onResponse", "3");

                                    String outResponse = "";

                                    try {
                                        // Reads the whole body line by line, appending the
                                        // platform line separator after each line.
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
                                        // A null result marks a failed read, and that reply is
                                        // then ignored.
                                        outResponse = null;
                                    }

                                     if (outResponse != null) {

                                         // Removes newlines and double quotes. For example, a body
                                         // of "\"123\"\n" becomes 123, which is stored as the user
                                         // code.
                                         outResponse = outResponse.replaceAll("\n", "");
                                         outResponse = outResponse.replaceAll("\"", "");

                                         // A response containing "-1" means the credentials were rejected;
                                         // otherwise it is stored as the user code.
                                         if(!outResponse.contains("-1")){

                                             // Marks the session as logged in before saving the
                                             // code, and does this even when the fragment is no
                                             // longer added.
                                             mSessionManager.LoginSeassion();
                                             mSessionManager.setUserCode(outResponse);

                                             if (!isAdded()) {
                                                 // The user left this screen before the reply and
                                                 // stays where they went.
                                             } else if (getFragmentManager().getBackStackEntryCount() == 0) {
                                                 mSessionManager.setFirstTime(false);

                                                 Navigator.loadFragment(act, HomeFragment.newInstance(act),
                                                         R.id.content_home, false, "home");
                                             } else {
                                                 getFragmentManager().popBackStack();
                                             }

                                         }else if (isAdded()){
                                             Snackbar.make(mainLayout, act.getString(R.string.WrongUsernamePassword), Snackbar.LENGTH_LONG).show();
                                         }


                                     }
                                }
                            }
                        }

                        // Runs after every onResponse path, whether the reply was a success, a
                        // rejection or an unreadable body.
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
     * Loads the settings list asynchronously and applies the background as soon as it arrives.
     * onStart calls this only while settingsArrayList is empty.
     */
    public void GetGeneralSettings() {

        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);

        CalorieAPICall.getCalorieAPIInterface()
                .GetGeneralSettings()
                .enqueue(new Callback<ArrayList<GetGeneralSettings>>() {
                    @Override
                    public void onResponse(Call<ArrayList<GetGeneralSettings>> call, Response<ArrayList<GetGeneralSettings>> response) {

                        if (response.isSuccessful()) {

                            if (response.body() != null) {

                                Log.d("body", "" + response.body().size());

                                // Clearing before addAll replaces the settings rather than
                                // appending to them, so index 0 is always the newest first entry.
                                settingsArrayList.clear();


                                settingsArrayList.addAll(response.body());


                                // An empty reply leaves the background unchanged and the list
                                // empty, so the next onStart fetches again.
                                if (settingsArrayList.size() > 0) {

                                    setBG();
                                }

                            }

                        }

                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);

                    }

                    @Override
                    public void onFailure(Call<ArrayList<GetGeneralSettings>> call, Throwable t) {

                        // A failed fetch leaves the list empty as well, so the next onStart
                        // retries.
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);

                    }
                });

    }
}
