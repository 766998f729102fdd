/*
 * Binds a list of Menu_GetCatRecipes items to meal_row views in a RecyclerView. Each bind first
 * resets every indicator to its default, then fills the row from the item at that position: title,
 * tags, five nutrient labels, the image and a 1-to-5 star rating. Text language follows
 * LanguageSeassionManager.getLang(): English for "en", Arabic for any other value. Clicks on the
 * row, the heart icon and the second favourite icon go to the OnItemClickListener with the
 * position captured at bind time, and the constructor's isFavourite flag only decides whether that
 * second icon may appear.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.RoundedCornersTransform;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Menu_GetCatRecipes;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MealAdapter extends RecyclerView.Adapter<MealAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * Static, so every MealAdapter instance reads the activity passed to whichever adapter was
     * constructed last.
     */
    public static FragmentActivity act;
    private ArrayList<Menu_GetCatRecipes> itemsData;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    /**
     * Adapter-wide flag: when true, img_favorite_meal stays hidden even for favourite items.
     */
    boolean isFavourite;

    /**
     * The list is stored as given and read on every bind and count, so changes to it show only
     * after the RecyclerView rebinds.
     */
    public MealAdapter(FragmentActivity act, ArrayList<Menu_GetCatRecipes> itemsData, boolean isFavourite, OnItemClickListener listener) {
        this.act = act;
        this.isFavourite = isFavourite;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_row, null);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Listeners are attached before the null check, so a row whose item is null still gets
        // fresh click handlers.
        holder.bind(listener, position);

        // A null entry skips every view update below, leaving the holder's views as they were.
        if (itemsData.get(position) != null) {

            // Holders are recycled, so each indicator is reset to its default before the item's
            // state is applied; without the reset a recycled row would keep the previous item's
            // badge or heart.
            holder.tv_now.setVisibility(View.GONE);
            if (itemsData.get(position).isNew()) {
                holder.tv_now.setVisibility(View.VISIBLE);
            }

            // Example: a favourite item with the flag false shows the red heart and the extra
            // icon; with the flag true, only the red heart.
            holder.img_favorite_meal.setVisibility(View.GONE);
            holder.img_favorite.setImageResource(R.drawable.heart_grey_md);
            if (itemsData.get(position).isFavourite()) {
                holder.img_favorite.setImageResource(R.drawable.heart_red_md);
                if (!isFavourite) {
                    holder.img_favorite_meal.setVisibility(View.VISIBLE);
                }
            }


            // Each nutrient label is built as HTML: the bold value in textColor1, a line break,
            // then the localized label in colorPrimary; the next four lines repeat this for the
            // other nutrients.
            holder.tv_fat.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + itemsData.get(position).getFat() + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FATLabel) + "</font>"));
            holder.tv_carb.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + itemsData.get(position).getCarbohydrate() + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.CARBLabel) + "</font>"));
            holder.tv_pro.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + itemsData.get(position).getProtein() + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.PROLabel) + "</font>"));
            holder.tv_ferb.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + itemsData.get(position).getFiber() + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FIERBLabel) + "</font>"));
            holder.tv_kcal.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + itemsData.get(position).getKcal() + "</b></font><br><font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.KCALLabel) + "</font>"));

            // The comparison ignores case, so "EN" also selects the English title and tags.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_title.setText(itemsData.get(position).getTitleEn());
                holder.tv_recipe.setText(itemsData.get(position).getTagsEN());
            } else {
                holder.tv_title.setText(itemsData.get(position).getTitleAr());
                holder.tv_recipe.setText(itemsData.get(position).getTagsAR());
            }


            // Hidden here, then shown again after the image is set; its final state depends only
            // on whether the tag text is blank.
            holder.tv_recipe.setVisibility(View.GONE);
            // reserve the placeholder's height before the image is loaded
            int placeholderHeight = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.meals_list_noimg)).getBitmap().getHeight();
            // Takes the height in pixels of the placeholder bitmap so the image area keeps one
            // fixed height whether the load succeeds, fails or is still pending; the cast needs
            // that drawable to be a bitmap.
            holder.img_meals.getLayoutParams().height = placeholderHeight;

            // An empty image path sends no request to Picasso for this row; it shows the
            // placeholder in place of a recycled row's image or pending load.
            if (itemsData.get(position).getImage().length() > 0) {
                // Rounded corners are applied after fit().centerCrop(), so the crop happens first
                // and the corners follow the cropped size.
                Picasso.with(act).load(itemsData.get(position).getImage())
                        .placeholder(R.drawable.meals_list_noimg)
                        .error(R.drawable.meals_list_noimg)
                        .fit().centerCrop()
                        .transform(new RoundedCornersTransform(25, 0))
                        .into(holder.img_meals);
            } else {
                Picasso.with(act).cancelRequest(holder.img_meals);
                holder.img_meals.setImageResource(R.drawable.meals_list_noimg);
            }


            holder.tv_recipe.setVisibility(View.VISIBLE);

            // Blank or whitespace-only tags hide the line, so the row takes no space for them.
            if (holder.tv_recipe.getText().toString().trim().isEmpty()) {
                holder.tv_recipe.setVisibility(View.GONE);
            }

            // All five stars are cleared first because the switch only turns stars on.
            holder.img_star1.setImageResource(R.drawable.star_unsel);
            holder.img_star2.setImageResource(R.drawable.star_unsel);
            holder.img_star3.setImageResource(R.drawable.star_unsel);
            holder.img_star4.setImageResource(R.drawable.star_unsel);
            holder.img_star5.setImageResource(R.drawable.star_unsel);

            // Example: rating 3 selects stars 1 to 3 and leaves 4 and 5 unselected; any value
            // outside 1 to 5, including 0, matches no case and leaves all five unselected.
            switch (itemsData.get(position).getRating()) {
                case 1:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    break;
                case 2:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);
                    break;
                case 3:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);
                    holder.img_star3.setImageResource(R.drawable.star_sel);
                    break;
                case 4:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);
                    holder.img_star3.setImageResource(R.drawable.star_sel);
                    holder.img_star4.setImageResource(R.drawable.star_sel);
                    break;
                case 5:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);
                    holder.img_star3.setImageResource(R.drawable.star_sel);
                    holder.img_star4.setImageResource(R.drawable.star_sel);
                    holder.img_star5.setImageResource(R.drawable.star_sel);
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Callers get the position only and must look the item up in their own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onFavouriteClick(int position);

        void onFavouriteCalendarClick(int position);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_favorite)
        ImageView img_favorite;
        @BindView(R.id.tv_recipe)
        TextView tv_recipe;
        @BindView(R.id.img_star1)
        ImageView img_star1;
        @BindView(R.id.img_star2)
        ImageView img_star2;
        @BindView(R.id.img_star3)
        ImageView img_star3;
        @BindView(R.id.img_star4)
        ImageView img_star4;
        @BindView(R.id.img_star5)
        ImageView img_star5;
        @BindView(R.id.linear_rating)
        LinearLayout linear_rating;

        @BindView(R.id.img_favorite_meal)
        ImageView img_favorite_meal;
        @BindView(R.id.tv_now)
        TextView tv_now;

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_fat)
        TextView tv_fat;
        @BindView(R.id.tv_carb)
        TextView tv_carb;
        @BindView(R.id.tv_pro)
        TextView tv_pro;
        @BindView(R.id.tv_ferb)
        TextView tv_ferb;
        @BindView(R.id.img_meals)
        ImageView img_meals;
        @BindView(R.id.tv_kcal)
        TextView tv_kcal;


        public ViewHolder(View view) {
            super(view);

            // Binding must come before setTextFonts, since relative_parent is not assigned until
            // ButterKnifeLite fills the annotated fields.
            ButterKnifeLite.bind(this, view);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * Called on every bind, replacing the previous handlers; each handler reports the position
         * passed here, so if items move without a rebind a click reports the old position.
         */
        public void bind(final OnItemClickListener listener, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFavouriteClick(position);
                }
            });
            img_favorite_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFavouriteCalendarClick(position);
                }
            });
        }
    }
}
