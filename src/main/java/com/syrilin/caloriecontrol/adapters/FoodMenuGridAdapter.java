/*
 * Fills the innermost level of a nested menu with one card per dish, showing recipe name and tags
 * in the saved language and an image sized from the screen width. Each adapter holds the index of
 * the date page and the meal-type group it was built for. A tap on a card reports those two
 * indexes plus the dish position to the shared OnItemClickListener. FoodSwipeHeaderAdapter creates
 * one instance for each meal-type row it binds.
 */
package com.syrilin.caloriecontrol.adapters;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetCustDateMenu;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FoodMenuGridAdapter extends RecyclerView.Adapter<FoodMenuGridAdapter.ViewHolder> {


    private ArrayList<Customer_GetCustDateMenu> itemsData;

    /**
     * act is static, so every instance shares it and the activity passed to the most recent
     * constructor is the one all instances use for resources and Picasso.
     */
    public static FragmentActivity act;
    SessionManager sessionManager;
    /**
     * parentHeaderPosition is the date's index in FoodMenuSwipeAdapter; parentPosition is the meal
     * type's index in FoodSwipeHeaderAdapter.
     */
    int parentPosition, parentHeaderPosition;
    LanguageSeassionManager languageSeassionManager;
    private final FoodMenuGridAdapter.OnItemClickListener listener;

    public FoodMenuGridAdapter(FragmentActivity act, ArrayList<Customer_GetCustDateMenu> itemsData, int parentHeaderPosition, int parentPosition, OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        this.parentPosition = parentPosition;
        this.parentHeaderPosition = parentHeaderPosition;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(act);
    }

    /**
     * Receives the date index, the meal-type index and the dish index, in that order.
     */
    public interface OnItemClickListener {
        void onItemClick(int parentHeaderPosition, int parentPosition, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.img_offer)
        ImageView img_offers;
        @BindView(R.id.card_view)
        CardView card_view;
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;

        public ViewHolder(View view) {
            super(view);
            ButterKnifeLite.bind(this, view);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * The click listener is set again on each bind so a recycled holder reports the position
         * it now shows rather than the one it was created for.
         */
        public void bind(final OnItemClickListener listener, final int parentHeaderPosition, final int parentPosition, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(parentHeaderPosition, parentPosition, position);
                }
            });
        }
    }

    @Override
    public FoodMenuGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_menu_grid_row, null);

        return new FoodMenuGridAdapter.ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FoodMenuGridAdapter.ViewHolder holder, final int position) {
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
        holder.bind(listener, parentHeaderPosition, parentPosition, position);
        // This is the full screen width in pixels from the system resources, not the width of the
        // parent list.
        double width = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (itemsData.get(position) != null) {
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_title.setText(itemsData.get(position).getRecipeName() + "\n" + itemsData.get(position).getTagsEN());
            } else {
                holder.tv_title.setText(itemsData.get(position).getRecipeNameAr() + "\n" + itemsData.get(position).getTagsAR());
            }

            // On a 1080 px wide screen this gives 1080 / 3.3, cut to 327 px, so three cards fit a
            // row with space left over.
            int imageWidth = (int) (width / 3.3);
            holder.img_offers.getLayoutParams().width = imageWidth;
            holder.card_view.getLayoutParams().width = imageWidth;
            // The image height is taken from the placeholder bitmap's pixel height, so the
            // placeholder and the loaded image fill the same box, which fit() then scales into.
            holder.img_offers.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.meals_cate_noimg1)).getBitmap().getHeight();

            // An empty image path starts no Picasso request and shows the placeholder.
            if (itemsData.get(position).getImage().length() > 0) {
                Picasso.with(act).load(itemsData.get(position).getImage()).placeholder(R.drawable.meals_cate_noimg1).error(R.drawable.meals_cate_noimg1).fit().centerCrop().into(holder.img_offers);
            } else {
                // Cancelling stops a load started for a previous item on this recycled view from
                // replacing the placeholder later.
                Picasso.with(act).cancelRequest(holder.img_offers);
                holder.img_offers.setImageResource(R.drawable.meals_cate_noimg1);
            }
        }
    }

    public int getItemCount() {
        return itemsData.size();
    }
}
