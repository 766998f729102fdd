/*
 * Shows a form for requesting an appointment and sends it to the server. Each time the screen
 * starts, it fetches the signed-in customer's details by the session user code and fills in email,
 * mobile and subject. The user picks a day and then a time through two dialogs, which write one
 * formatted date-time into tv_appointment_date. Sending checks the fields and the email, then
 * posts the request; a reply body of "1" counts as success and pops the back stack. Each network
 * call shows the progress bar and disables the layout until its callback runs.
 */
package com.syrilin.caloriecontrol.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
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
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestAppointmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it holds only the instance made by the most recent newInstance call, shared
     * across all uses of the class.
     */
    static RequestAppointmentFragment fragment;
    /**
     * Stores the activity in the static act before the fragment is attached; onCreate then
     * replaces it with getActivity().
     */
    public static RequestAppointmentFragment newInstance(FragmentActivity act) {
        fragment = new RequestAppointmentFragment();
        RequestAppointmentFragment.act = act;
        return fragment;
    }

    static FragmentActivity act;
    SessionManager mSessionManager;
    RelativeLayout mainLayout;
    protected static final String TAG = RequestAppointmentFragment.class.getSimpleName();
    int[] XY;
    LanguageSeassionManager languageSeassionManager;

    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_subject)
    EditText et_subject;
    @BindView(R.id.tv_appointment_date)
    TextView tv_appointment_date;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.tv_timings)
    TextView tv_timings;
    @BindView(R.id.et_message)
    EditText et_message;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;

    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy",
            Locale.US);
    /**
     * Used both to write the picked time into tv_appointment_date and to parse that text back when
     * sending, so both sides rely on this one pattern. hh with aa gives a 12-hour clock with an
     * AM/PM marker, and Locale.US keeps the digits and the marker in English whatever the app
     * language is.
     */
    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa",
            Locale.US);

    @BindView(R.id.loading_progress)
    ProgressBar loading_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager=new LanguageSeassionManager(act);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2]
                    .getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Inflated without a parent. The cast needs the root of request_appointment to be a
            // RelativeLayout, or the exception is only logged and null is returned.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.request_appointment, null);
            // Binding has to come before initViews, because initViews reads the bound tv_timings.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2]
                    .getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout parentView) {

        if (parentView != null) {
            MainActivity.setTextFonts(parentView);
            if(languageSeassionManager.getLang().equalsIgnoreCase("ar")){
            }
            // Only the language code "en" picks the English working hours; any other code, not
            // only "ar", shows the Arabic text.
            tv_timings.setText(languageSeassionManager.getLang().equalsIgnoreCase("en")?mSessionManager.getWorkingHoursEN():mSessionManager.getWorkingHoursAR());
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the shared MainActivity bar and title are reset each time this
        // screen becomes visible again.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.RequestAppointmentLabel));

        // While this screen is shown, tapping the activity's request control loads a new instance
        // of this fragment into content_home, passing true and the "home" tag to
        // Navigator.loadFragment.
        MainActivity.tv_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.loadFragment(act,
                        RequestAppointmentFragment.newInstance(act),
                        R.id.content_home, true,"home");
            }
        });


        // The message box scrolls its own text; the two touch listeners below decide whether the
        // outer ScrollView or this box gets the drag.
        et_message.setMovementMethod(new ScrollingMovementMethod());
        // Both listeners return false, so they only switch the parent's interception on or off and
        // leave normal touch handling to go on.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the parent scroll view intercept touches again
                et_message.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        et_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                et_message.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Called on every onStart, so coming back to this screen fetches the details again and
        // overwrites any email, mobile or subject the user typed.
        Customer_GetDetails();
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * ButterKnifeLite calls this when the date text view is tapped, because it was bound with the
     * fragment in onCreateView.
     */
    @OnClick(R.id.tv_appointment_date)
    void tv_appointment_date() {
        showCalendar();
    }

    @OnClick(R.id.tv_send)
    void tv_send() {
        // The message is optional. Email, subject, date and mobile must be non-blank after
        // trimming, and the date text stays empty until a time later than now has been picked.
        if (et_email.getText().toString().trim().length() > 0
                && et_subject.getText().toString().trim().length() > 0
                && tv_appointment_date.getText().toString().trim().length() > 0
                && et_mobile.getText().toString().trim().length() > 0) {

            // A request is sent only when every required field is filled and the email passes
            // FixControl's check; otherwise a snackbar explains why.
            if (FixControl.isValidEmaillId(et_email.getText().toString().trim())) {
                RequestAppointment();
            } else {
                Snackbar.make(mainLayout,
                        act.getString(R.string.EmailIsInvalidLabel),
                        Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(mainLayout,
                    act.getString(R.string.FillAllFields),
                    Snackbar.LENGTH_LONG).show();
        }


    }

    private void RequestAppointment() {
        // Starts empty, so if parsing fails the request still goes out with an empty visit date.
        String visitDate="";
        try {
            // Parsing and then formatting with the same pattern gives back the text in canonical
            // form. A ParseException is thrown when the text does not match dd/MM/yyyy hh:mm aa.
            visitDate = dateTimeFormatter.format(dateTimeFormatter.parse(tv_appointment_date.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both the success and failure paths of the callback hide the progress bar and enable the
        // layout again.
        loading_progress.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // The arguments are passed in the order email, subject, message, mobile, user code, visit
        // date, which must match the order of the parameters of RequestAppointment in the API
        // interface.
        CalorieAPICall.getCalorieAPIInterface()
                .RequestAppointment(et_email.getText().toString().trim(),
                        et_subject.getText().toString().trim(),
                        et_message.getText().toString().trim(),
                        et_mobile.getText().toString().trim(),
                        mSessionManager.getUserCode(),
                        visitDate)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()&&response.body() != null
                                &&response.body().byteStream() != null) {
                            Log.d("onResponse","3");
                            String outResponse = "";
                            try {
                                // The body is read line by line, with the system line separator
                                // appended after each line, so even a one-line reply ends with a
                                // newline.
                                BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                StringBuilder builder = new StringBuilder();
                                String line;
                                String NEW_LINE = System.getProperty("line.separator");
                                while ((line = r.readLine()) != null) {
                                    builder.append(line).append(NEW_LINE);
                                }
                                outResponse = builder.toString();
                                Log.d("outResponse",""+outResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A reply that comes after the user left this screen shows nothing
                            // and moves no screen.
                            if(outResponse!=null && isAdded()){
                                // The newlines and double quotes are removed before comparing. For
                                // example, a raw body of "1" in quotes becomes "1", then 1 with a
                                // newline, and then 1, which counts as success; any other text
                                // shows OperationFailed.
                                if(outResponse.replaceAll("\n","")
                                        .replaceAll("\"","")
                                        .equalsIgnoreCase("1")){

                                    Snackbar.make(mainLayout,
                                            act.getString(R.string.AppointmentRequestSentLabel),
                                            Snackbar.LENGTH_LONG).show();
                                   // On success the screen is left by popping this fragment off
                                   // the back stack.
                                   getFragmentManager().popBackStack();
                                }else {
                                        Snackbar.make(mainLayout,
                                                act.getString(R.string.OperationFailed),
                                                Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                        // This also runs for an unsuccessful HTTP status or an empty body, which
                        // only restore the layout and show no message.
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

    private void showCalendar() {
        // The date dialog opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(act,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        // Sets the chosen day to 23:59:59, the last second of that day.
                        c.set(year, monthOfYear, dayOfMonth, 23, 59, 59);

                        // c is the chosen day's last second, so today and later days open the time
                        // picker; the time itself is checked there.
                        if(c.getTimeInMillis()>new Date().getTime()){
                            showTimeDialog(year,monthOfYear,dayOfMonth);
                        }
                    }
                }, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be chosen in the picker, but today can.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * The time dialog opens at the current hour and minute in 12-hour mode, because the last
     * argument is false.
     */
    private void showTimeDialog(int year,int monthOfYear,int dayOfMonth) {
        final Calendar c = Calendar.getInstance();

        final TimePickerDialog timePickerDialog = new TimePickerDialog(act,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        Calendar pickedTime = Calendar.getInstance();
                        // set(year, month, day, hour, minute) leaves the seconds from getInstance
                        // unchanged. For example, if it is 14:30 now, picking 14:00 today fails
                        // the check below and the date text stays as it was, with no message.
                        pickedTime.set(year, monthOfYear, dayOfMonth,hourOfDay,minute);

                        if(pickedTime.getTimeInMillis()>new Date().getTime()){
                            // The text written here is the one RequestAppointment parses back
                            // before sending.
                            tv_appointment_date.setText(dateTimeFormatter.format(pickedTime.getTime()));
                        }

                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    public void Customer_GetDetails() {
        loading_progress.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface()
                .Customer_GetDetails(mSessionManager.getUserCode())
                .enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                        // Only the first customer in the list is used; an empty list or an
                        // unsuccessful reply leaves the fields as they were.
                        if (response.isSuccessful() && response.body() != null) {
                            Log.d("body",""+response.body().size());
                            if (response.body().size() > 0) {
                                et_email.setText(response.body().get(0).getEmail());
                                et_mobile.setText(response.body().get(0).getMobile());
                                // The subject is filled with the customer's name in the current
                                // language: English for "en", Arabic otherwise.
                                if(languageSeassionManager.getLang().equalsIgnoreCase("en")){
                                    et_subject.setText(response.body().get(0).getNameEN());
                                }else {
                                    et_subject.setText(response.body().get(0).getNameAr());
                                }
                            }
                        }
                        loading_progress.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Customer_GetDetails>> call, Throwable t) {
                        loading_progress.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });

    }


}
