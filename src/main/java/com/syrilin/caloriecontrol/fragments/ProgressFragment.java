/*
 * Shows the signed-in user's progress screen: a profile header with name, diet name and photo,
 * body measurement totals, and a scrolling list of attribute records. On start it sets up header
 * widgets held as statics on MainActivity and wires the confirm button of the home-screen toggle
 * dialog. Data loads in a fixed chain: the customer details request finishes first, then the
 * attribute list request starts, and only a successful second response fills the views through
 * setData. Attribute records stay in an instance list, so a later onStart with records already
 * held redraws from memory instead of fetching again.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.ProgressAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetAttributeList;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so shared by every instance: newInstance overwrites both fields, and onCreate
     * replaces act with the attached activity.
     */
    static FragmentActivity act;
    static ProgressFragment fragment;
    protected static final String TAG = ProgressFragment.class.getSimpleName();

    int[] XY;
    /**
     * Stays null until the details request returns at least one record; setData then skips the
     * whole header block.
     */
    Customer_GetDetails userDetails = null;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    @BindView(R.id.progress_loading_more)
    ProgressBar progress_loading_more;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.img_user)
    ImageView img_user;
    @BindView(R.id.tv_kcal)
    TextView tv_kcal;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_weight1)
    TextView tv_weight1;
    @BindView(R.id.tv_weight)
    TextView tv_weight;
    @BindView(R.id.tv_weight_diff)
    TextView tv_weight_diff;
    @BindView(R.id.tv_wrist)
    TextView tv_wrist;
    @BindView(R.id.tv_height)
    TextView tv_height;
    @BindView(R.id.tv_fat)
    TextView tv_fat;
    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    LinearLayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    /**
     * Only ever appended to here, never cleared, and its size also decides in onStart whether to
     * fetch or redraw.
     */
    ArrayList<Customer_GetAttributeList> customerGetAttributeLists = new ArrayList<>();

    /**
     * Records the new fragment and the given activity in the static fields before the fragment is
     * attached.
     */
    public static ProgressFragment newInstance(FragmentActivity activity) {
        fragment = new ProgressFragment();
        act = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // Setup failures are only logged, so the session managers that onStart and both requests
        // rely on exist only if this block completes.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);


        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber()
                    , e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The layout root must be a RelativeLayout; if inflating or the cast fails, mainLayout
            // keeps its earlier value, initViews still runs with it, and the logged exception does
            // not stop the method from returning it.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.progress, null);
            // Binding has to come before initViews, because it fills the @BindView fields that
            // initViews touches.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber()
                    , e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            mLayoutManager = new LinearLayoutManager(act);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(mainLayout);
            tv_date.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_weight_diff.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_weight1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();

        MainActivity.title.setText(act.getString(R.string.ProgressLabel));
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.img_home.setVisibility(View.VISIBLE);
        // A stored fragType of 9 selects the remove-from-home-screen wording and icon; any other
        // value shows the plain home icon.
        if (mSessionManager.getFragType() != 9) {
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        } else {
            MainActivity.tv_home_msg.setText(act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);

        }

        // Confirming flips the stored fragType: 9 becomes 2 and any other value becomes 9, so a
        // stored 5 turns into 9. MainActivity then restarts with that value, and the current
        // activity finishes with a fade.
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.relative_dialog.setVisibility(View.GONE);
                if (mSessionManager.getFragType() != 9) {
                    mSessionManager.setFragType(9);
                } else {
                    mSessionManager.setFragType(2);
                }
                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();

            }
        });
        // Records kept from an earlier load are redrawn without the network; if the server
        // returned none, every start fetches again.
        if (customerGetAttributeLists.size() > 0) {
            setData();
        } else {
            Customer_GetDetails();
        }
    }

    /**
     * Shows the spinner and disables the layout for the whole chain. Any details response,
     * successful or not, moves on to the attribute request, and only a transport failure ends the
     * chain here and re-enables the UI.
     */
    public void Customer_GetDetails() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Call<ArrayList<Customer_GetDetails>> call = CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", response.body().size() + "");
                    if (response.body().size() > 0) {
                        // The new object is replaced at once by the first record, so only index 0
                        // is used and any further records are ignored.
                        userDetails = new Customer_GetDetails();
                        userDetails = response.body().get(0);
                    }
                }
                Customer_GetAttributeList();
            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetDetails>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Success appends the records and redraws; an unsuccessful HTTP response leaves the views
     * unchanged. Either way the spinner hides and the layout is enabled again.
     */
    public void Customer_GetAttributeList() {
        Call<ArrayList<Customer_GetAttributeList>> call = CalorieAPICall.getCalorieAPIInterface().Customer_GetAttributeList(mSessionManager.getUserCode());
        call.enqueue(new Callback<ArrayList<Customer_GetAttributeList>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetAttributeList>> call, Response<ArrayList<Customer_GetAttributeList>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", response.body().size() + "");
                    customerGetAttributeLists.addAll(response.body());
                    setData();
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetAttributeList>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fills the header from userDetails when present, fills the totals from the first attribute
     * record, then builds a fresh adapter over the whole list on each call instead of notifying an
     * existing one.
     */
    private void setData() {
        if (userDetails != null) {
            // Any language code other than "en", in any letter case, shows the Arabic name.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                tv_name.setText(userDetails.getNameEN());
            } else
                tv_name.setText(userDetails.getNameAr());

            tv_kcal.setText(userDetails.getLastDiteName());
            // Sets the view to the placeholder bitmap's pixel size before loading, so Picasso's
            // fit() has fixed bounds; the cast needs that drawable to decode as a BitmapDrawable.
            img_user.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.progress_noimg)).getBitmap().getHeight();
            img_user.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.progress_noimg)).getBitmap().getWidth();
            // An empty image string skips Picasso, so the view keeps whatever image the layout
            // gave it.
            if (userDetails.getImage().length() > 0) {
                Picasso.with(act).load(userDetails.getImage()).placeholder(R.drawable.progress_noimg).error(R.drawable.progress_noimg)
                        .fit().centerCrop().into(img_user);
            }
        }
        // The first record alone supplies the totals, each followed by a space and a localized
        // unit: a wrist size of 16 shows as "16 " plus the CM label text, and fat loss and weight
        // difference take the KG label.
        if (customerGetAttributeLists.size() > 0) {
            tv_wrist.setText(customerGetAttributeLists.get(0).getWristsize() + " " + act.getString(R.string.CMLabel));
            tv_height.setText(customerGetAttributeLists.get(0).getHeight() + " " + act.getString(R.string.CMLabel));
            tv_fat.setText(customerGetAttributeLists.get(0).getTotalFatLoss() + " " + act.getString(R.string.KGLabel));
            tv_weight.setText(customerGetAttributeLists.get(0).getTotalWeightDiff() + " " + act.getString(R.string.KGLabel));
        }
        // The item click callback is empty, so tapping a row does nothing here.
        mAdapter = new ProgressAdapter(act, customerGetAttributeLists, new ProgressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        my_recycler_view.setAdapter(mAdapter);
    }


}
