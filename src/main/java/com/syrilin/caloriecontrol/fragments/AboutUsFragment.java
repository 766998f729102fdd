/*
 * Shows one content page inside MainActivity. onCreate reads comingFrom, and initViews uses it to
 * choose between the web view and the scrolling text view. onStart then either sets the toolbar
 * title for a link, or shows the page held in pageDetails, fetching it first through
 * Page_GetDetails. While the fetch runs, the spinner shows and the layout is disabled until the
 * reply or the failure arrives. A non-empty reply is kept, so later starts skip the network.
 */
package com.syrilin.caloriecontrol.fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Page_GetDetails;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a page: "about" and "terms" (argument comingFrom) are loaded from the service and shown as
 * title and HTML text; "url" shows the argument url in a web view.
 */
public class AboutUsFragment extends Fragment {

    protected static final String TAG = AboutUsFragment.class.getSimpleName();
    /**
     * Both fields are static, so every instance shares them. newInstance sets them, and onCreate
     * resets act to the activity the fragment is attached to.
     */
    static AboutUsFragment fragment;
    static FragmentActivity act;
    int[] XY;

    /**
     * PageID of each page in Page_GetDetails.
     */
    public static final int ABOUT_PAGE_ID = 1;
    public static final int TERMS_PAGE_ID = 2;

    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;

    @BindView(R.id.loading_progress)
    ProgressBar mloading;

    @BindView(R.id.scroll_view)
    ScrollView scroll_view;

    @BindView(R.id.tv_details)
    TextView tv_details;

    @BindView(R.id.web_view)
    WebView web_view;

    /**
     * Stays empty when no argument is given. Any value other than "url" or "terms" loads the about
     * page.
     */
    String comingFrom = "";
    /**
     * Null until the first successful fetch. It is kept on the instance so that onStart can redraw
     * the page without fetching it again.
     */
    Page_GetDetails pageDetails = null;

    public static AboutUsFragment newInstance(FragmentActivity activity) {
        fragment = new AboutUsFragment();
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

            if (getArguments() != null)
                comingFrom = getArguments().getString("comingFrom", "");
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.about_us, null);
            // Binding must come before initViews, which reads the bound views.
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

            // A link is shown in the web view; the pages from the service in the text view.
            if (comingFrom.equalsIgnoreCase("url")) {
                scroll_view.setVisibility(View.GONE);
                web_view.setVisibility(View.VISIBLE);
                web_view.getSettings().setJavaScriptEnabled(true);
                // Links followed inside the page stay in this view.
                web_view.setWebViewClient(new WebViewClient());
                // getArguments cannot be null here, because comingFrom only becomes "url" when it
                // is read from the arguments.
                web_view.loadUrl(getArguments().getString("url", ""));
            } else {
                web_view.setVisibility(View.GONE);
                scroll_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();

        if (comingFrom.equalsIgnoreCase("url")) {
            // A link has no title from the service, so the app name is shown instead.
            MainActivity.title.setText(act.getString(R.string.app_name));
        } else {
            // The page is fetched once and shown again on returning to this screen.
            if (pageDetails != null) {
                setData();
            } else {
                // Cleared so that no earlier screen's title shows while the request runs.
                MainActivity.title.setText("");
                // Example: "terms" in any case requests page 2, while "about" or an empty value
                // requests page 1.
                Page_GetDetails(comingFrom.equalsIgnoreCase("terms") ? TERMS_PAGE_ID : ABOUT_PAGE_ID);
            }
        }
    }

    public void Page_GetDetails(int pageId) {

        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // CalorieAPICall posts the callbacks to the main thread, so they may touch the views
        // directly.
        CalorieAPICall.getCalorieAPIInterface().Page_GetDetails(pageId).enqueue(new Callback<ArrayList<Page_GetDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<Page_GetDetails>> call, Response<ArrayList<Page_GetDetails>> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        // Only the first item of the list is used. An empty list, an error code or
                        // a null body leave pageDetails null, so the next onStart fetches again.
                        if (response.body().size() > 0) {
                            pageDetails = response.body().get(0);
                            setData();
                        }
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Page_GetDetails>> call, Throwable t) {

                // A failed call keeps pageDetails null and leaves the title empty.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    private void setData() {
        String details;
        // Any language other than "en" takes the Arabic title and details.
        if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
            MainActivity.title.setText(pageDetails.getTitleEN());
            details = pageDetails.getDetailsEN();
        } else {
            MainActivity.title.setText(pageDetails.getTitleAR());
            details = pageDetails.getDetailsAR();
        }
        // Html.fromHtml renders the service's HTML as styled text. Null details leave the text
        // view as it was.
        if (details != null)
            tv_details.setText(Html.fromHtml(details));
    }
}
