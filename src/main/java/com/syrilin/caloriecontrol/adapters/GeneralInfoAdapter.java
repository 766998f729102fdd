/*
 * Pages through package images in a ViewPager, loading each through MainActivity.mImageLoader with
 * cached, fade-in display options. instantiateItem inflates a page, adds it to the container and
 * returns that same view as the page key. isViewFromObject compares against that view, and
 * destroyItem removes it. Tapping a page's image opens GalleryFragment with that page's image URL.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Bitmap;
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

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.fragments.GalleryFragment;
import com.syrilin.caloriecontrol.models.Config_PackageList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class GeneralInfoAdapter extends PagerAdapter {

    /**
     * Only getImage is read from each package.
     */
    private ArrayList<Config_PackageList> IMAGES;
    private LayoutInflater inflater;
    private FragmentActivity context;
    LanguageSeassionManager languageSeassionManager;
    DisplayImageOptions options;

    public GeneralInfoAdapter(FragmentActivity context, ArrayList<Config_PackageList> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
        languageSeassionManager = new LanguageSeassionManager(context);
        // Images are cached in memory and on disk and scaled to the view's exact size. RGB_565
        // stores 2 bytes per pixel, half of ARGB_8888, and each image fades in over 300 ms.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so this compares the view with the key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.offers_details, view, false);

        final ImageView imageView = imageLayout.findViewById(R.id.img_offers);
        ImageView img_close = imageLayout.findViewById(R.id.img_close);
        // The shared layout's close button is not used in the pager.
        img_close.setVisibility(View.GONE);
        RelativeLayout relative_parent = imageLayout.findViewById(R.id.relative_parent);
        MainActivity.setTextFonts(relative_parent);

        RelativeLayout.LayoutParams gridParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        // The margins are 36 px on the left, top and right, with none at the bottom.
        gridParam.setMargins(36, 36, 36, 0);
        imageView.setLayoutParams(gridParam);

        // An empty image URL starts no load and leaves the view as the layout defines it.
        if (IMAGES.get(position).getImage().length() > 0) {
            Log.d("getMobileSliderImage", "" + String.valueOf(IMAGES.get(position)));
            MainActivity.mImageLoader.displayImage(IMAGES.get(position).getImage(), imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setRotation(360F);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery gets a one-element array holding only this page's image, together
                // with the pager index under "position".
                String[] images = new String[]{IMAGES.get(position).getImage()};
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putStringArray("productImages", images);
                bundle.putString("type", "offers");
                bundle.putString("comingFrom", "offer");
                Fragment fragobj = GalleryFragment.newInstance(context);
                fragobj.setArguments(bundle);
                Navigator.loadFragment(context, fragobj, R.id.content_home, true, "home");
            }
        });

        // Index 0 inserts the page as the container's first child.
        view.addView(imageLayout, 0);

        // The returned view is the key that destroyItem and isViewFromObject receive later.
        return imageLayout;
    }
}
