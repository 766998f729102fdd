/*
 * Shows a swipeable gallery of images inside MainActivity. onCreate copies the image URLs, the
 * start index and the type from the arguments. initViews then installs GalleryAdapter on the pager
 * and moves to the start index. The adapter inflates one gallery_row per page when the pager asks
 * for it and loads that page's URL with Picasso. The pager removes the pages it no longer keeps
 * through destroyItem. onStart changes the toolbar title only when type is "offers".
 */
package com.syrilin.caloriecontrol.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

/**
 * Shows the images of the argument productImages full size in a swipeable pager, starting at the
 * argument position.
 */
public class GalleryFragment extends Fragment {

    protected static final String TAG = GalleryFragment.class.getSimpleName();
    static GalleryFragment fragment;
    static FragmentActivity act;
    int[] XY;

    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;

    @BindView(R.id.view_pager)
    ViewPager view_pager;

    /**
     * Defaults to an empty array, so the adapter reports zero pages when no images are passed
     * instead of failing on null.
     */
    String[] productImages = new String[0];
    int position = 0;
    /**
     * Only "offers", in any case, changes the title. Other values leave the title as it is.
     */
    String type = "";

    public static GalleryFragment newInstance(FragmentActivity activity) {
        fragment = new GalleryFragment();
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

            if (getArguments() != null) {
                // Checked before assigning, so a missing array keeps the empty default.
                if (getArguments().getStringArray("productImages") != null)
                    productImages = getArguments().getStringArray("productImages");
                position = getArguments().getInt("position", 0);
                type = getArguments().getString("type", "");
            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.gallery, null);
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

            // The adapter reads productImages on each call, so the array must already be set,
            // which onCreate does.
            view_pager.setAdapter(new GalleryAdapter());
            // The pager keeps the page within its count, so a position past the last image shows
            // the last one.
            view_pager.setCurrentItem(position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        if (type.equalsIgnoreCase("offers"))
            MainActivity.title.setText(act.getString(R.string.OffersLabel));
    }

    /**
     * One page per image; each page's view is its own key.
     */
    class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero when there are no images, which gives an empty pager.
            return productImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so instantiateItem returns the view it added and
            // destroyItem casts the key back to a View.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false so that the container's layout parameters apply. It
            // is added by hand below, because the pager expects the page to be in the container
            // before it is returned.
            View imageLayout = LayoutInflater.from(act).inflate(R.layout.gallery_row, container, false);
            ImageView img_gallery = imageLayout.findViewById(R.id.img_gallery);

            // An empty or missing image leaves the placeholder.
            if (productImages[position] != null && productImages[position].length() > 0) {
                // The same no-image drawable shows while the image loads and stays if the load
                // fails.
                Picasso.with(act).load(productImages[position]).placeholder(R.drawable.offers_noimg).error(R.drawable.offers_noimg).into(img_gallery);
            } else {
                img_gallery.setImageResource(R.drawable.offers_noimg);
            }

            container.addView(imageLayout);
            return imageLayout;
        }
    }
}
