/*
 * Lets the user ask for a password reset by e-mail. onStart hides the shared MainActivity list
 * button, bottom bar and line and sets the title. Tapping send checks that the field is not empty
 * and calls ForgetPassword, which posts the trimmed address and reads the whole reply body as
 * text. The reply, with newlines and double quotes removed, is matched against the codes "1",
 * "-1", "-2" and "-3" to pick a message, and "1" also leaves the screen. The progress bar and
 * disabled layout last from the request until its callback.
 */
package com.syrilin.caloriecontrol.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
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

public class ForgetPasswordFragment extends Fragment {
    protected static final String TAG = ForgetPasswordFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; newInstance sets it and onCreate resets it to the
     * attached activity.
     */
    static FragmentActivity act;
    static ForgetPasswordFragment fragment;
    int[] screenSize;
    LanguageSeassionManager languageSeassionManager;
    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;

    public static ForgetPasswordFragment newInstance(FragmentActivity context) {
        fragment = new ForgetPasswordFragment();
        act = context;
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
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Inflated with no parent; if inflation or binding throws, the error is logged and a
            // null view may be returned.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.forget_password, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);


        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            MainActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        MainActivity.list_btn.setVisibility(View.GONE);
        MainActivity.bottom_bar.setVisibility(View.GONE);
        MainActivity.tv_line.setVisibility(View.GONE);

        MainActivity.title.setText(act.getString(R.string.ForgetPasswordLabel));

    }





    @OnClick(R.id.tv_send)
    void tv_send() {


        // This only checks for any character at all: an address made only of spaces passes here
        // and is trimmed to empty before sending.
        if (et_email.getText().toString().length() > 0) {

            ForgetPassword();

        } else
            Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void ForgetPassword() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().ForgetPassword(et_email.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().byteStream() != null) {
                        Log.d("onResponse", "3");

                        // Lines are read one at a time and rejoined with the system line
                        // separator, which is "\n" on Android, so the later replaceAll of "\n"
                        // removes these joins as well as any newlines in the body.
                        BufferedReader reader = null;
                        String outResponse = "";
                        try {
                            reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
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
                        // A reply that comes after the user left this screen shows nothing and
                        // moves no screen.
                        if (outResponse != null && isAdded()) {
                            // For example, a body holding 1 in double quotes followed by a newline
                            // becomes plain 1 after both replacements and takes the success
                            // branch. Codes are compared ignoring case, and any other text shows
                            // no message.
                            outResponse = outResponse.replaceAll("\n", "");
                            outResponse = outResponse.replaceAll("\"", "");

                            if (outResponse.equalsIgnoreCase("1")) {
                                Snackbar.make(mainLayout, act.getString(R.string.SentLabel), Snackbar.LENGTH_LONG).show();
                                // On success the message is shown on this layout and the back
                                // stack is popped to the previous screen.
                                getFragmentManager().popBackStack();
                            } else if (outResponse.equalsIgnoreCase("-1")) {
                                Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();

                            } else if (outResponse.equalsIgnoreCase("-2")) {
                                Snackbar.make(mainLayout, act.getString(R.string.EmailEmpty), Snackbar.LENGTH_LONG).show();

                            } else if (outResponse.equalsIgnoreCase("-3")) {
                                Snackbar.make(mainLayout, act.getString(R.string.UserNotExistsLabel), Snackbar.LENGTH_LONG).show();

                            }
                        }

                    }

                }
                // Runs after every HTTP reply, whatever its status, including unknown codes and
                // read errors.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures show no message; only the progress bar and layout
                // are restored.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });


    }
}
