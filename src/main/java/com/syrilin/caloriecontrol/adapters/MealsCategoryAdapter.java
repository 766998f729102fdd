/*
 * Binds a list of Menu_GetMealTypes items to meals_category_row views in a RecyclerView, each with
 * a localized title and an image loaded by Picasso. The image area is sized to the placeholder
 * bitmap's height before any load starts, so rows keep one height. Row clicks go to the
 * OnItemClickListener with the position captured at bind time.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MealsCategoryAdapter extends RecyclerView.Adapter<MealsCategoryAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * Static, so it holds the activity from the most recently constructed MealsCategoryAdapter.
     */
    public static FragmentActivity act;
    private ArrayList<Menu_GetMealTypes> itemsData;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;


    public MealsCategoryAdapter(FragmentActivity act, ArrayList<Menu_GetMealTypes> itemsData, OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meals_category_row, null);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Runs before the null check, so a null item's row still gets a click handler.
        holder.bind(listener, position);

        if (itemsData.get(position) != null) {

            // "en" in any case picks the English title; every other value uses the Arabic one.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en"))
                holder.tv_title.setText(itemsData.get(position).getTitleEN());
            else
                holder.tv_title.setText(itemsData.get(position).getTitleAR());


            // reserve the placeholder's height before the image is loaded
            int placeholderHeight = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.meals_cate_noimg)).getBitmap().getHeight();
            // The placeholder bitmap's pixel height fixes the image area's height; the cast needs
            // meals_cate_noimg to be a bitmap drawable.
            holder.img_offers.getLayoutParams().height = placeholderHeight;
            // An empty image path makes no Picasso request for this row; it shows the
            // placeholder in place of a recycled row's image or pending load.
            if (itemsData.get(position).getImage().length() > 0) {
                // The placeholder also serves as the error image, so a failed load looks the same
                // as a missing image; unlike the meal rows, no corner rounding is applied.
                Picasso.with(act).load(itemsData.get(position).getImage())
                        .placeholder(R.drawable.meals_cate_noimg)
                        .error(R.drawable.meals_cate_noimg)
                        .fit()
                        .centerCrop()
                        .into(holder.img_offers);
            } else {
                Picasso.with(act).cancelRequest(holder.img_offers);
                holder.img_offers.setImageResource(R.drawable.meals_cate_noimg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.img_offer)
        ImageView img_offers;
        @BindView(R.id.tv_title)
        TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            ButterKnifeLite.bind(this, view);
            MainActivity.setTextFonts(relative_parent);

            // Runs after setTextFonts so the bold face replaces whatever font that call gave the
            // title.
            tv_title.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }

        /**
         * Each bind replaces the handler, and the position in it is fixed until the next bind.
         */
        public void bind(final OnItemClickListener listener, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
