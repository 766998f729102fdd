/*
 * Shows the app's contact screen. It loads the general settings list from the server and fills the
 * fax, website, mail, mobile and phone views from its first entry. Taps on those views start a
 * call, open a mail chooser, or load a web or map fragment into the home container. It also sends
 * a contact form made of email, subject, message, mobile and the stored user code, and pops the
 * back stack when the server answers "1". The settings list lives in the fragment instance and is
 * fetched only while it is empty. Both requests show the progress bar and disable the layout until
 * their callback undoes that.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.FixControl;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetGeneralSettings;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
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

public class ContactUsFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the log tag prefix in both catch blocks.
     */
    protected static final String TAG = ContactUsFragment.class.getSimpleName();
    @BindView(R.id.loading_progress)
    ProgressBar loading_progress;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.tv_phone1)
    TextView tv_phone1;
    @BindView(R.id.tv_mobile1)
    TextView tv_mobile1;
    @BindView(R.id.tv_fax)
    TextView tv_fax;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_subject)
    EditText et_subject;
    @BindView(R.id.et_message)
    EditText et_message;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.tv_mail)
    TextView tv_mail;
    @BindView(R.id.tv_website)
    TextView tv_website;
    /**
     * Inflated root of the screen and the view ButterKnifeLite binds against. It is also the
     * anchor for every Snackbar and the layout disabled and enabled around both network calls.
     */
    RelativeLayout mainLayout;
    /**
     * Only index 0 is ever read. Every tap handler checks that the list is not empty first, and
     * setData is called only after the same check.
     */
    ArrayList<GetGeneralSettings> settingsArrayList = new ArrayList<>();
    int[] XY;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Both statics are shared by all instances, and each call to newInstance overwrites them.
     */
    static ContactUsFragment fragment;
    static FragmentActivity act;

    /**
     * Stores the given activity in the static act so the handlers can reach it; onCreate later
     * replaces it with the activity the fragment is attached to.
     */
    public static ContactUsFragment newInstance(FragmentActivity activity) {
        fragment = new ContactUsFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // If any of these three steps throws, the steps after it are skipped and their fields stay
        // null; the exception is only logged.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception e) {
            // The tag ends with a line number taken from the third frame of the current thread's
            // stack trace.
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The cast requires the root of contact_us to be a RelativeLayout. If inflation or
            // binding throws, the error is logged and this method returns whatever mainLayout
            // holds.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.contact_us, null);
            // Must run after inflation: the @BindView fields and @OnClick methods are looked up
            // inside mainLayout.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * Applies MainActivity's fonts to the whole inflated tree. It depends on
     * languageSeassionManager having been created in onCreate.
     */
    void initViews(RelativeLayout mainLayout) {

        if (mainLayout != null) {
            MainActivity.setTextFonts(mainLayout);
            if (languageSeassionManager.getLang().equalsIgnoreCase("ar")) {

            } else {

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, because the title, the icons and the dialog
        // are static views on MainActivity that other screens change as well.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.ContactUsLabel));
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_home.setVisibility(View.VISIBLE);
        // The stored frag type decides the header state. With 11, the dialog gets the
        // RemoveHomeScreen texts and the not_home_circle icon; with any other value, only the
        // plain home icon is set.
        if (mSessionManager.getFragType() != 11) {
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        } else {
            MainActivity.tv_home_msg.setText(act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);
        }
        // The yes button flips the stored frag type between 11 and 2, for example 2 becomes 11. It
        // then restarts MainActivity with the new value as the fragType extra and finishes the
        // current activity. The value must be set before the Intent is built, because the extra
        // reads it back from the session.
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                if (mSessionManager.getFragType() != 11) {
                    mSessionManager.setFragType(11);
                } else {
                    mSessionManager.setFragType(2);
                }
                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });
        // Lets the message field scroll its own text once the text is taller than the field.
        et_message.setMovementMethod(new ScrollingMovementMethod());
        // Let the outer scroll view scroll unless the touch is inside the message field.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_message.getParent()
                        .requestDisallowInterceptTouchEvent(false);

                return false;
            }
        });
        // While a finger is on the message field, its parent is told not to intercept the touch,
        // so the field scrolls instead of the page. Both listeners return false, so normal touch
        // handling still runs.
        et_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_message.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // A fetch that fails or returns an empty list leaves the list empty, so the next onStart
        // requests the settings again.
        if (settingsArrayList.size() > 0) {
            setData();
        } else {
            GetGeneralSettings();
        }
    }

    /**
     * Opens the Twitter link only when it is non-empty, passing it as "url" with comingFrom "url"
     * to AboutUsFragment in the content_home container. Instagram, Facebook and the website use
     * the same steps with their own field.
     */
    @OnClick(R.id.img_twitter)
    void img_twitter() {
        if (settingsArrayList.size() > 0 && settingsArrayList.get(0).getTwitter() != null &&
                settingsArrayList.get(0).getTwitter().length() > 0) {
            Bundle args = new Bundle();
            args.putString("url", "" + settingsArrayList.get(0).getTwitter());
            args.putString("comingFrom", "url");
            Fragment fragment = AboutUsFragment.newInstance(act);
            fragment.setArguments(args);
            Navigator.loadFragment(act, fragment, R.id.content_home, true,"home");
        }
    }

    @OnClick(R.id.img_instagram)
    void img_instagram() {
        if (settingsArrayList.size() > 0 && settingsArrayList.get(0).getInstagram() != null &&
                settingsArrayList.get(0).getInstagram().length() > 0) {
            Bundle args = new Bundle();
            args.putString("url", "" + settingsArrayList.get(0).getInstagram());
            args.putString("comingFrom", "url");
            Fragment fragment = AboutUsFragment.newInstance(act);
            fragment.setArguments(args);
            Navigator.loadFragment(act, fragment, R.id.content_home, true,"home");
        }
    }

    @OnClick(R.id.img_facebook)
    void img_facebook() {
        if (settingsArrayList.size() > 0 && settingsArrayList.get(0).getFacebook() != null &&
                settingsArrayList.get(0).getFacebook().length() > 0) {
            Bundle args = new Bundle();
            args.putString("url", "" + settingsArrayList.get(0).getFacebook());
            args.putString("comingFrom", "url");
            Fragment fragment = AboutUsFragment.newInstance(act);
            fragment.setArguments(args);
            Navigator.loadFragment(act, fragment, R.id.content_home, true,"home");
        }
    }

    /**
     * Both coordinates must be non-empty strings that parse as doubles. Double.parseDouble throws
     * NumberFormatException for any other text, and nothing here catches it.
     */
    @OnClick(R.id.img_map)
    void img_map() {
        if (settingsArrayList.size() > 0 && settingsArrayList.get(0).getLatitude() != null &&
                settingsArrayList.get(0).getLongitude() != null &&
                settingsArrayList.get(0).getLatitude().length() > 0 &&
                settingsArrayList.get(0).getLongitude().length() > 0) {
            Bundle args = new Bundle();
            args.putDouble("latitude", Double.parseDouble(settingsArrayList.get(0).getLatitude()));
            args.putDouble("longitude", Double.parseDouble(settingsArrayList.get(0).getLongitude()));
            Fragment fragment = ShowMapFragment.newInstance(act);
            fragment.setArguments(args);
            Navigator.loadFragment(act, fragment, R.id.content_home, true,"home");
        }
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * img_call1, tv_phone1 and tv_call dial the phone field, while tv_mobile1 and tv_mobile dial
     * the mobile field. None of them checks the number itself before handing it to makeCall.
     */
    @OnClick(R.id.img_call1)
    void img_call1() {
        if (settingsArrayList.size() > 0) {
            GlobalFunctions.makeCall(settingsArrayList.get(0).getPhone(), act);
        }
    }

    @OnClick(R.id.tv_mobile1)
    void tv_mobile1() {
        if (settingsArrayList.size() > 0) {
            GlobalFunctions.makeCall(settingsArrayList.get(0).getMobile(), act);
        }
    }

    @OnClick(R.id.tv_phone1)
    void tv_phone1() {
        if (settingsArrayList.size() > 0) {
            GlobalFunctions.makeCall(settingsArrayList.get(0).getPhone(), act);
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI addresses the message to the settings email. The subject is
     * set to the app name and the body is empty.
     */
    @OnClick(R.id.tv_mail)
    void tv_mail() {
        if (settingsArrayList.size() > 0 && settingsArrayList.get(0).getEmail() != null &&
                settingsArrayList.get(0).getEmail().length() > 0) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", settingsArrayList.get(0).getEmail(), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
    }

    @OnClick(R.id.tv_fax)
    void tv_fax() {

    }

    @OnClick(R.id.tv_website)
    void tv_website() {
        if (settingsArrayList.size() > 0 && settingsArrayList.get(0).getWebsite() != null &&
                settingsArrayList.get(0).getWebsite().length() > 0) {
            Bundle args = new Bundle();
            args.putString("url", "" + settingsArrayList.get(0).getWebsite());
            args.putString("comingFrom", "url");
            Fragment fragment = AboutUsFragment.newInstance(act);
            fragment.setArguments(args);
            Navigator.loadFragment(act, fragment, R.id.content_home, true,"home");
        }
    }

    @OnClick(R.id.tv_mobile)
    void tv_mobile() {
        if (settingsArrayList.size() > 0) {
            GlobalFunctions.makeCall(settingsArrayList.get(0).getMobile(), act);
        }
    }

    @OnClick(R.id.tv_call)
    void tv_call() {
        if (settingsArrayList.size() > 0) {
            GlobalFunctions.makeCall(settingsArrayList.get(0).getPhone(), act);
        }
    }

    /**
     * All four fields must be non-empty after trimming before the email format is checked. For
     * example, a message made only of spaces trims to length 0 and shows FillAllFields.
     */
    @OnClick(R.id.tv_send)
    void tv_send() {
        if (et_email.getText().toString().trim().length() > 0 &&
                et_subject.getText().toString().trim().length() > 0 &&
                et_message.getText().toString().trim().length() > 0 &&
                et_mobile.getText().toString().trim().length() > 0) {
            if (FixControl.isValidEmaillId(et_email.getText().toString().trim())) {
                contactUs();
            } else {
                Snackbar.make(mainLayout, act.
                                getString(R.string.EmailIsInvalidLabel),
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar.make(mainLayout, act.
                    getString(R.string.FillAllFields), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress bar and disables the layout, then posts the trimmed form values with the
     * session's user code. Both callbacks undo the busy state.
     */
    private void contactUs() {
        loading_progress.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().contactUs(et_email.getText().toString().trim(),
                et_subject.getText().toString().trim(), et_message.getText().toString().trim(),
                et_mobile.getText().toString().trim(), mSessionManager.getUserCode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The body is read line by line, and each line gets the platform line
                    // separator appended. On Android that separator is "\n", so a body of "1"
                    // becomes "1\n".
                    if (response.body() != null && response.body().byteStream() != null) {
                        Log.d("onResponse", "3");
                        String result = "";
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder out = new StringBuilder();
                            String newLine = System.getProperty("line.separator");
                            String line;

                            while ((line = reader.readLine()) != null) {
                                out.append(line);
                                out.append(newLine);
                            }
                            result = out.toString();
                            Log.d("outResponse", "" + result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A reply that comes after the user left this screen shows nothing and
                        // moves no screen.
                        if (result != null && isAdded()) {
                            // Stripping "\n" turns "1\n" back into "1", which counts as sent. Any
                            // other text, including "" left by a read error, shows
                            // OperationFailed.
                            if (result.replaceAll("\n", "").equalsIgnoreCase("1")) {
                                Snackbar.make(mainLayout, act.
                                        getString(R.string.MessageSentLabel), Snackbar.LENGTH_SHORT).show();
                                // Leaves the contact screen by popping the top back stack entry
                                // once the message is accepted.
                                getFragmentManager().popBackStack();
                            } else {
                                Snackbar.make(mainLayout, act.
                                        getString(R.string.OperationFailed), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // Runs after every HTTP response, successful or not, so the progress bar and the
                // disabled layout are cleared in both paths.
                loading_progress.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading_progress.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the settings with the same busy state as contactUs. A successful body replaces the
     * list contents; clearing first keeps a repeated fetch from adding the entries twice. A failed
     * or null-bodied reply leaves the list as it was.
     */
    public void GetGeneralSettings() {
        loading_progress.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetGeneralSettings().enqueue(new Callback<ArrayList<GetGeneralSettings>>() {
            @Override
            public void onResponse(Call<ArrayList<GetGeneralSettings>> call, Response<ArrayList<GetGeneralSettings>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        settingsArrayList.clear();
                        settingsArrayList.addAll(response.body());
                        // An empty reply skips setData, because setData reads index 0.
                        if (settingsArrayList.size() > 0) {
                            setData();
                        }
                    }
                }
                loading_progress.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<GetGeneralSettings>> call, Throwable t) {
                loading_progress.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Copies the first entry into the contact views. The caller must make sure the list is not
     * empty. Concatenating with "" turns a null field into the text "null".
     */
    private void setData() {
        tv_fax.setText("" + settingsArrayList.get(0).getFax());
        tv_website.setText("" + settingsArrayList.get(0).getWebsite());
        tv_mail.setText("" + settingsArrayList.get(0).getEmail());
        tv_mobile1.setText("" + settingsArrayList.get(0).getMobile());
        tv_phone1.setText("" + settingsArrayList.get(0).getPhone());
    }
}
