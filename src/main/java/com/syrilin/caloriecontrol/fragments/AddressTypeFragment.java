/*
 * Lists two fixed address kinds, primary and secondary, and opens AddAddressFragment for the
 * tapped kind, passing it as JSON under "AddressType". The list is built locally from string
 * resources in onStart, with no server call, after the shared toolbar is reset and titled.
 * Rebuilding happens on every start, so the list is cleared before the two entries are added.
 */
package com.syrilin.caloriecontrol.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.AddressTypeAdapter;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.AddressType;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class AddressTypeFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = AddressTypeFragment.class.getSimpleName();
    /**
     * Shared by every instance: newInstance sets both fields, and onCreate then replaces act with
     * the attached activity used for strings, the adapter and navigation.
     */
    static FragmentActivity act;
    static AddressTypeFragment fragment;
    RelativeLayout mainLayout;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
   @BindView(R.id.progress_loading_more)
   ProgressBar progress_loading_more;
    int screenSize[];
    ArrayList<AddressType> addressTypeArrayList = new ArrayList<>();
    RecyclerView.Adapter mAdapter;
    LinearLayoutManager mLayoutManager;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;


    public static AddressTypeFragment newInstance(FragmentActivity activity) {
        fragment = new AddressTypeFragment();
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

        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            //noinspection ConstantConditions
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }

        return mainLayout;
    }

    void initViews(RelativeLayout main_layout) {
        if (main_layout != null) {
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(main_layout);
            // New params without rules take the place of those from the layout, so the list fills
            // its parent with no margins, and any positioning set for it in the layout no longer
            // applies.
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lay.setMargins(0, 0, 0, 0);
            my_recycler_view.setLayoutParams(lay);
        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar is reset before the title is set, so the title is not overwritten.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.DeliveryAddressesLabel));
        setData();


    }

    private void setData() {
        // Without this clear, each return to this screen would append the two entries again: a
        // second start would show four rows.
        addressTypeArrayList.clear();
        AddressType primary = new AddressType();
        // Id 1 carries the primary label and id 2 the secondary label.
        primary.setId(1);
        primary.setTitle(act.getString(R.string.PrimaryAddressLabel));
        addressTypeArrayList.add(primary);
        AddressType secondary = new AddressType();
        secondary.setId(2);
        secondary.setTitle(act.getString(R.string.SecondaryAddressLabel));
        addressTypeArrayList.add(secondary);
        mAdapter = new AddressTypeAdapter(act, addressTypeArrayList, new AddressTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position indexes the fixed list, where 0 is the primary entry and 1 is the
                // secondary one.
                Fragment fragment = AddAddressFragment.newInstance(act);
                Bundle bundle = new Bundle();
                AddressType addressType = addressTypeArrayList.get(position);
                bundle.putString("AddressType", new Gson().toJson(addressType));
                fragment.setArguments(bundle);
                Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");

            }
        });
        my_recycler_view.setAdapter(mAdapter);

    }


}
