/*
 * Shows a fixed set of yes/no health questions in a vertical list, collects each answer and an
 * optional note, and sends the answers to the calorie API. On start the list is restored from the
 * shared calorie object held by MainActivity, or built from defaults when nothing is stored. On
 * stop a copy is written back, so answers survive leaving the screen. The adapter's callbacks
 * update list items in place, the next button checks every question, and prepareData flattens the
 * answered items into three delimited strings for the request. A positive customer code in the
 * response either ends the flow with a message dialog for male users or opens the women's
 * follow-up questions with that code.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.MedicalInfoAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.MedicalInfo;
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

public class MedicalInfoFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = MedicalInfoFragment.class.getSimpleName();

    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.progress_loading_more)
    ProgressBar progress_loading_more;
    /**
     * Static, so these are shared by every instance of the fragment; newInstance sets both, and
     * onCreate replaces act with the attached activity, which later string lookups, dialogs and
     * navigation use.
     */
    static FragmentActivity act;
    static MedicalInfoFragment fragment;

    /**
     * Holds the questions in display order. The adapter is given this same list, so edits to its
     * items show up after notifyItemChanged, and its contents are saved to MainActivity.myCalorie
     * in onStop.
     */
    ArrayList<MedicalInfo> medicalInfoArrayList = new ArrayList<>();

    int[] screenSize;
    RelativeLayout mainLayout;
    LinearLayoutManager mLayoutManager;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    RecyclerView.Adapter mAdapter;

//    Variables sent to the medical questions api call
    String codes="";
    /**
     * Overwritten by prepareData before each request: codes and yesNo are comma-separated, notes
     * are pipe-separated.
     */
    String yesNo="";
    String notes="";


    @Override
    public void onClick(View v) {

    }

    //region Standard
    public static MedicalInfoFragment newInstance(FragmentActivity mact) {

        // Callers must still set the customerCode argument on the returned fragment, because
        // SetCustomerMedicalQuestions reads it from getArguments().
        fragment = new MedicalInfoFragment();
        act = mact;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        try {
            // Any exception here is only logged, so the screen size and both managers can stay
            // null; mSessionManager is used later when the male confirmation dialog restarts
            // MainActivity.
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
            // Inflated with no parent, and the root of R.layout.home must be a RelativeLayout for
            // this cast. Binding has to come before initViews because initViews uses the bound
            // views.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            ButterKnifeLite.bind(this, mainLayout);
            // init views
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }

        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        // mainLayout is null when inflation threw above, in which case no view is set up.
        if (mainLayout != null) {
//            initialize recyclerview
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            MainActivity.setTextFonts(mainLayout);
            tv_next.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so the list is refilled from
        // MainActivity.myCalorie each time; when nothing is stored there, the default questions
        // are built instead.
        MainActivity.setupDefaultSettings();

        MainActivity.title.setText(act.getString(R.string.MedicalInfoLabel));

        if (MainActivity.myCalorie != null && MainActivity.myCalorie.getMedicalInfo()!=null) {
            // Cleared before copying so the stored answers replace, rather than duplicate, the
            // items already in this list.
            medicalInfoArrayList.clear();
            medicalInfoArrayList.addAll(MainActivity.myCalorie.getMedicalInfo());
        }
        if (medicalInfoArrayList.size() > 0) {
            setData();
        } else {
            makeData();
        }
    }
    //endregion

    //region Functions
    //    validate the answers and submit them
    @OnClick(R.id.tv_next)
    void tv_next() {
        // Every item must be answered, and among answered items any yes with an empty note blocks
        // submission. For example, three answered items where the second is yes with note "" give
        // isAnswered true and isEmptyNote true, so the write-a-note message appears and nothing is
        // sent.
        boolean isAnswered = true;
        boolean isEmptyNote = false;
        for (MedicalInfo m : medicalInfoArrayList) {
            if (m.isAnswered()) {
                if (m.isYes()) {
                    if (m.getNotes().isEmpty()) {
                        isEmptyNote = true;
                    }
                }
            } else {
                isAnswered = false;
            }
        }
        Log.d("isAnswered",""+isAnswered);
        Log.d("isEmptyNote",""+isEmptyNote);
        // Unanswered questions are reported before empty notes. The request is only made when the
        // calorie object and its calculated data exist; otherwise the tap shows nothing.
        if (isAnswered){
            if (!isEmptyNote) {
                if (MainActivity.myCalorie != null &&
                        MainActivity.myCalorie.getCalculateMyCalorie() != null) {
                    SetCustomerMedicalQuestions();
                }
            } else {
                Snackbar.make(mainLayout, act.getString(R.string.WriteNoteLabel), Snackbar.LENGTH_LONG).show();
            }
        }else {
            Snackbar.make(mainLayout, act.getString(R.string.AnswerAllQuestionsLabel), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A copy of the list is stored on the shared calorie object so that returning to this
        // screen restores the user's answers (onStart clears this fragment's own list first).
        MainActivity.myCalorie.setMedicalInfo(new ArrayList<>(medicalInfoArrayList));
    }

    private void setData() {
        if (MainActivity.myCalorie != null && MainActivity.myCalorie.getCalculateMyCalorie() != null) {
            // Male users submit here and finish the flow, so the button reads Submit; others
            // continue to the women's questions after submitting, so it reads Next.
            if (MainActivity.myCalorie.getCalculateMyCalorie().isMale()) {
                tv_next.setText(act.getString(R.string.SubmitLabel));
            } else {
                tv_next.setText(act.getString(R.string.Next));
            }
        }

        // A new adapter over the same list is created on each call, and its callbacks write
        // straight into that list.
        mAdapter = new MedicalInfoAdapter(act, medicalInfoArrayList, new MedicalInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onAnswerClick(int position,int selectedId) {
                // The item is changed in place and set() puts the same object back;
                // notifyItemChanged passes it as a payload so only that row is rebound.
                MedicalInfo m = medicalInfoArrayList.get(position);

                m.setAnswered(true);
                // Any answer marks the item answered; a selectedId matching neither radio button
                // leaves its yes flag unchanged.
                if (R.id.radio_yes == selectedId) {
                    // handle click of yes radio button event here
                    m.setYes(true);
                } else if (R.id.radio_no == selectedId) {
                    // handle click of no radio button event here
                    m.setYes(false);
                }
                medicalInfoArrayList.set(position,m);
                my_recycler_view.getAdapter().notifyItemChanged(position,m);
            }

            @Override
            public void onAddNotesClick(int position, String notes) {
                MedicalInfo m = medicalInfoArrayList.get(position);
                // Entering a note also marks the item answered.
                m.setAnswered(true);
                m.setNotes(notes);
                medicalInfoArrayList.set(position,m);
                my_recycler_view.getAdapter().notifyItemChanged(position,m);
            }
        });
        // set adapter
        my_recycler_view.setAdapter(mAdapter);
    }

    //    build the default questions
    private void makeData() {
//        Q1
        MedicalInfo m = new MedicalInfo();
        // Ids are the question codes sent to the API; this set uses 1 to 6 and 8, seven questions
        // in all, and prepareData emits them in this order.
        m.setId(1);
        m.setQuestion(act.getString(R.string.AreYouAllergicLabel));
        m.setNoteHint(act.getString(R.string.DefineFoodsLabel));
        medicalInfoArrayList.add(m);
//        Q2
        MedicalInfo m1 = new MedicalInfo();
        m1.setId(2);
        m1.setQuestion(act.getString(R.string.ExerciseSportLabel));
        m1.setNoteHint(act.getString(R.string.HowManyHoursLabel));
        medicalInfoArrayList.add(m1);
//        Q3
        MedicalInfo m2 = new MedicalInfo();
        m2.setId(3);
        m2.setQuestion(act.getString(R.string.ChronicDiseasesLabel));
        m2.setNoteHint(act.getString(R.string.AdditionalNotesLabel));
        medicalInfoArrayList.add(m2);
//        Q4
        MedicalInfo m3 = new MedicalInfo();
        m3.setId(4);
        m3.setQuestion(act.getString(R.string.UseMedicationsLabel));
        m3.setNoteHint(act.getString(R.string.AdditionalNotesLabel));
        medicalInfoArrayList.add(m3);
//        Q5
        MedicalInfo m4 = new MedicalInfo();
        m4.setId(5);
        m4.setQuestion(act.getString(R.string.YouSmokeLabel));
        m4.setNoteHint(act.getString(R.string.AdditionalNotesLabel));
        medicalInfoArrayList.add(m4);
//        Q6
        MedicalInfo m5 = new MedicalInfo();
        m5.setId(6);
        m5.setQuestion(act.getString(R.string.WightLossLabel));
        m5.setNoteHint(act.getString(R.string.WhatKindLabel));
        medicalInfoArrayList.add(m5);
//        Q8
        MedicalInfo m7 = new MedicalInfo();
        m7.setId(8);
        m7.setQuestion(act.getString(R.string.SoftDrinkLabel));
        m7.setNoteHint(act.getString(R.string.HowManyLabel));
        medicalInfoArrayList.add(m7);

        // Questions are appended without clearing the list, and onStart only calls this when the
        // list is empty.
        setData();
    }

    //    Call api to save user data and questions answers back to api
    private void SetCustomerMedicalQuestions() {

        // prepareData must run first because the request reads codes, yesNo and notes as they are
        // when the call is built.
        prepareData();

//        Add loading
        mloading.setVisibility(View.VISIBLE);
        // The loading indicator and the disabled layout are undone in both onResponse and
        // onFailure.
        GlobalFunctions.DisableLayout(mainLayout);

        // call api
        CalorieAPICall.getCalorieAPIInterface().SetCustomerMedicalQuestions
                (getArguments().getInt("customerCode",0),codes,yesNo,notes).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().byteStream() != null) {
                        Log.d("onResponse", "3");
                        // get your String here
                        String outResponse = "";
                        try {
                            // Reads the whole body line by line, appending the platform line
                            // separator after each line; the newlines are then removed below, so a
                            // body of "125" followed by a newline becomes "125".
                            BufferedReader reader = new BufferedReader
                                    (new InputStreamReader(response.body().byteStream()));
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
                            // parse the returned customer code; a body that is not a bare
                            // integer counts as a failed operation
                            int newUserId;
                            try {
                                // If reading failed, outResponse is still empty and parsing fails,
                                // giving 0. For example "125" gives 125 and takes the success
                                // branch, while "-1" or "error" leads to the OperationFailed
                                // message.
                                newUserId = Integer.parseInt(outResponse);
                            } catch (NumberFormatException e) {
                                newUserId = 0;
                            }
                            if (newUserId > 0) {
//                                A dialog with close btn to move
//                                you cant return or cancel so we will dismiss
                                if(MainActivity.myCalorie.getCalculateMyCalorie().isMale()) {
                                    LayoutInflater inflater = (LayoutInflater) act
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View mainView = inflater.inflate(R.layout.message_dialog, null);

                                    final LinearLayout lay_pardent = mainView.findViewById(R.id.linear_parent);
                                    final TextView tv_title = mainView.findViewById(R.id.tv_title);
                                    final TextView tv_ok = mainView.findViewById(R.id.tv_ok);
                                    final TextView tv_message = mainView.findViewById(R.id.tv_message);
                                    final TextView tv_yes = mainView.findViewById(R.id.tv_yes);
                                    final TextView tv_no = mainView.findViewById(R.id.tv_no);

                                    final MaterialDialog alertDialog = new MaterialDialog(act).setContentView(mainView);
                                    alertDialog.show();
                                    alertDialog.setCanceledOnTouchOutside(false);

                                    MainActivity.setTextFonts(lay_pardent);

                                    tv_title.setText(act.getString(R.string.MessageLabel));
                                    tv_message.setText(act.getString(R.string.NewSubscriptionMessage));

                                    // Only the OK button stays visible; the title text is set
                                    // above but hidden here.
                                    tv_yes.setVisibility(View.GONE);
                                    tv_no.setVisibility(View.GONE);
                                    tv_title.setVisibility(View.GONE);
                                    tv_ok.setVisibility(View.VISIBLE);
                                    tv_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                            startActivity(new Intent(act, MainActivity.class)
                                                    .putExtra("fragType",mSessionManager.getFragType()));
                                            act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            act.finish();
                                        }
                                    });
                                }else {
                                    MedicalInfoForWomenFragment f = MedicalInfoForWomenFragment.newInstance(act);
                                    Bundle arg = new Bundle();
                                    // The code is parsed again from the same string, so it equals
                                    // newUserId at this point.
                                    arg.putInt("customerCode",Integer.parseInt(outResponse));
                                    f.setArguments(arg);
                                    Navigator.loadFragment(act, f
                                            , R.id.content_home, true, "home");
                                }

                            } else {
                                Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                // Reached for every response, including unsuccessful ones and empty bodies, so the
                // loading state is cleared whatever the result.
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

    //    Prepare comma separated strings to pass in api
    private void prepareData() {
        // Only answered items contribute. Each answered id adds to codes and a true or false to
        // yesNo, but notes are added only for yes answers, so notes has fewer entries than codes
        // when some answers are no. For example, Q1 yes "nuts", Q2 no, Q3 yes "asthma" give codes
        // "1,2,3", yesNo "true,false,true" and notes "nuts|asthma".
        codes = "";
        yesNo = "";
        notes = "";
        for (MedicalInfo medicalInfo : medicalInfoArrayList){
            if (medicalInfo.isAnswered()){
                codes = codes.length()>0?(codes+","+medicalInfo.getId()):medicalInfo.getId()+"";
                if (medicalInfo.isYes()){
                    yesNo = yesNo.length()>0?(yesNo+",true"):"true";
                    notes = notes.length()>0?(notes+"|"+medicalInfo.getNotes()):medicalInfo.getNotes();
                }else {
                    yesNo = yesNo.length()>0?(yesNo+",false"):"false";
                }
            }
        }
    }
    //endregion

}
