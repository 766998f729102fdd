/*
 * Binds a list of Customer_GetCustDateMenu entries as meal cards inside one outer row, identified
 * by parentPosition, and sends taps back through OnItemClickListener. onCreateViewHolder inflates
 * and styles a row once. onBindViewHolder first has the holder attach tap handlers that capture
 * the item and outer-row positions, then resets and fills each badge, text, star and image from
 * the entry. The activity is kept in a static field shared by every instance. The outer row's
 * add-meal view and RecyclerView are handed to each holder on bind so the callbacks can reach
 * them.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.DoubleClickListener;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.RoundedCornersTransform;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetCustDateMenu;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyMealsNewAdapter extends RecyclerView.Adapter<MyMealsNewAdapter.ViewHolder> {
    /**
     * Used for strings, resources and the Picasso context while binding.
     */
    public static FragmentActivity act;
    /**
     * Held by reference, not copied, so caller changes to this list show up once the adapter is
     * notified. It must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<Customer_GetCustDateMenu> itemsData;
    LanguageSeassionManager languageSeassionManager;
    private final MyMealsNewAdapter.OnItemClickListener listener;
    SessionManager sessionManager;
    RecyclerView my_recycler_view_meal;
    TextView tv_add_meal;
    boolean isAddEditDeleteAllowed;
    /**
     * Index of the outer row this adapter belongs to. It is passed unchanged into every callback
     * so the listener can tell which outer list a tap came from.
     */
    int parentPosition;


    /**
     * act is stored in a static field, so a later instance replaces the value seen by all
     * instances and their holders. tv_add_meal is this instance's own add-meal view.
     */
    public MyMealsNewAdapter(FragmentActivity act, ArrayList<Customer_GetCustDateMenu> itemsData, int parentPosition, TextView tv_add_meal, RecyclerView  my_recycler_view_meal, boolean isAddEditDeleteAllowed, MyMealsNewAdapter.OnItemClickListener listener) {
        this.act = act;
        this.my_recycler_view_meal = my_recycler_view_meal;
        this.tv_add_meal = tv_add_meal;
        this.parentPosition = parentPosition;
        this.isAddEditDeleteAllowed = isAddEditDeleteAllowed;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public MyMealsNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the row layout's root are ignored, and the
        // RecyclerView's layout manager supplies default layout params when it adds the view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_meal_list_row_new, null);
        return new MyMealsNewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyMealsNewAdapter.ViewHolder holder, int position) {
        // Handlers are attached before the null check. A null entry therefore still reports taps
        // for this position, while its views keep whatever an earlier bind left.
        holder.bind(listener, position,parentPosition,my_recycler_view_meal,tv_add_meal);

        // Get the data model based on position
        if (itemsData.get(position) != null) {
            holder.card_view.setVisibility(View.VISIBLE);

            // Each indicator is reset before its condition is tested because holders are recycled;
            // without the reset a row would keep the badge, icon or visibility of the item it
            // showed before. The delete icon is hidden on every bind.
            holder.img_delete.setVisibility(View.GONE);
            holder.img_edit.setVisibility(View.GONE);
            if(itemsData.get(position).isEditable())
                holder.img_edit.setVisibility(View.VISIBLE);

            holder.tv_now.setVisibility(View.GONE);
            if(itemsData.get(position).isNew()) {
                holder.tv_now.setVisibility(View.VISIBLE);
            }

            holder.img_favorite.setImageResource(R.drawable.heart_unsel);
            if(itemsData.get(position).isFavourite())
                holder.img_favorite.setImageResource(R.drawable.heart_sel);

            holder.tv_edited_by.setVisibility(View.GONE);
            // The values 1 and 2 each choose a badge background, label text and left icon; any
            // other value leaves the badge hidden by the reset above.
            if(itemsData.get(position).getEditedBy()==1){
                holder.tv_edited_by.setVisibility(View.VISIBLE);
                holder.tv_edited_by.setBackgroundResource(R.drawable.edited_by_me1);
                holder.tv_edited_by.setText(act.getString(R.string.EditedByYouLabel));
                holder.tv_edited_by.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_green_icon, 0, 0, 0);
            }else if(itemsData.get(position).getEditedBy()==2){
                holder.tv_edited_by.setVisibility(View.VISIBLE);
                holder.tv_edited_by.setBackgroundResource(R.drawable.edited_by_calorie1);
                holder.tv_edited_by.setText(act.getString(R.string.EditedByCalorieLabel));
                holder.tv_edited_by.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apple_icon, 0, 0, 0);
            }

            // Only a language code equal to "en", ignoring case, uses the English name and tags;
            // every other code falls back to the Arabic fields. getLang() must not return null.
            if(languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_title.setText(itemsData.get(position).getRecipeName());
                holder.tv_recipe.setText(itemsData.get(position).getTagsEN());
            } else {
                holder.tv_title.setText(itemsData.get(position).getRecipeNameAr());
                holder.tv_recipe.setText(itemsData.get(position).getTagsAR());
            }
            // A total of 450 shows as "450 " followed by the KCALLabel string.
            holder.tv_total_kcal.setText(itemsData.get(position).getTotalKCal()+" "+act.getString(R.string.KCALLabel));

            // Fixes the image height to the pixel height of the placeholder bitmap, so photos and
            // the placeholder fill the same box and fit() has a measured size to scale to. The
            // drawable must be a BitmapDrawable or the cast throws.
            holder.img_meals.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.meals_list_noimg)).getBitmap().getHeight();
            // getImage() must not be null; an empty string skips the download and shows the
            // placeholder in place of whatever this recycled holder showed or was still loading.
            if(itemsData.get(position).getImage().length()>0){
                // The placeholder shows while loading and stays if the load fails.
                // fit().centerCrop() scales the photo to fill the view and crops the overflow
                // before the corner transform is applied.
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

            // All five stars are reset to unselected, so the switch only has to fill the first N.
            holder.img_star1.setImageResource(R.drawable.star_unsel);
            holder.img_star2.setImageResource(R.drawable.star_unsel);
            holder.img_star3.setImageResource(R.drawable.star_unsel);
            holder.img_star4.setImageResource(R.drawable.star_unsel);
            holder.img_star5.setImageResource(R.drawable.star_unsel);

            // Rating N selects stars 1 through N; for example, 3 fills stars 1 to 3 and leaves 4
            // and 5 unselected. Zero, negative values and values above 5 match no case and leave
            // all five unselected.
            switch (itemsData.get(position).getRating()){
                case 1: holder.img_star1.setImageResource(R.drawable.star_sel);break;
                case 2:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);break;
                case 3:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);
                    holder.img_star3.setImageResource(R.drawable.star_sel);break;
                case 4:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);
                    holder.img_star3.setImageResource(R.drawable.star_sel);
                    holder.img_star4.setImageResource(R.drawable.star_sel);break;
                case 5:
                    holder.img_star1.setImageResource(R.drawable.star_sel);
                    holder.img_star2.setImageResource(R.drawable.star_sel);
                    holder.img_star3.setImageResource(R.drawable.star_sel);
                    holder.img_star4.setImageResource(R.drawable.star_sel);
                    holder.img_star5.setImageResource(R.drawable.star_sel);break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so the caller must notify the adapter
        // after changing it.
        return itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_view)
        CardView card_view;
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_recipe)
        TextView tv_recipe;
        @BindView(R.id.img_delete)
        ImageView img_delete;
        @BindView(R.id.img_edit)
        ImageView img_edit;
        @BindView(R.id.tv_edited_by)
        TextView tv_edited_by;
        @BindView(R.id.img_meals)
        ImageView img_meals;
        @BindView(R.id.img_shadow)
        ImageView img_shadow;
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
        @BindView(R.id.img_favorite)
        ImageView img_favorite;
        @BindView(R.id.linear_stars)
        LinearLayout linear_stars;
        @BindView(R.id.tv_total_kcal)
        TextView tv_total_kcal;
        @BindView(R.id.tv_now)
        TextView tv_now;


        public ViewHolder(View convertView) {
            super(convertView);
            // Fills the @BindView fields; this must run before relative_parent and tv_total_kcal
            // are used below.
            ButterKnifeLite.bind(this, convertView);
            MainActivity.setTextFonts(relative_parent);

            // Runs after setTextFonts, so this bold typeface is the one left on the calorie total,
            // whatever setTextFonts assigned.
            tv_total_kcal.setTypeface(MainActivity.tfBold,Typeface.BOLD);
        }

        /**
         * Replaces every handler on each bind. The captured position and parentPosition are the
         * values at bind time, so a tap reports the row as it was when last bound.
         */
        public void bind(MyMealsNewAdapter.OnItemClickListener listener, int position, int parentPosition,RecyclerView  my_recycler_view_meal,TextView tv_add_meal) {
            // The photo and its shadow overlay get the same pair of handlers, so a tap on either
            // gives the same result: a double tap goes to onEditClick and a single tap to
            // onItemClick.
            img_meals.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick() {
                    Log.d("img_meals", "1 - onDoubleClick");
                    listener.onEditClick(position,parentPosition);
                }

                @Override
                public void onSingleClick() {
                    Log.d("img_meals", "1 - onSingleClick");
                    listener.onItemClick(position,parentPosition);
                }
            });
            img_shadow.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick() {
                    Log.d("img_meals", "2 - onDoubleClick");
                    listener.onEditClick(position,parentPosition);
                }

                @Override
                public void onSingleClick() {
                    Log.d("img_meals", "2 - onSingleClick");
                    listener.onItemClick(position,parentPosition);
                }
            });
            // The favorite and rating taps also pass the outer RecyclerView given to bind.
            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFavoriteClick(position,parentPosition,my_recycler_view_meal);
                }
            });
            linear_stars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRatingClick(position,parentPosition,my_recycler_view_meal);
                }
            });
            // tv_add_meal is the add-meal view of this adapter's outer row. The listener reports
            // only parentPosition and passes no ViewPager.
            tv_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Every holder of this adapter sets a handler on the same tv_add_meal, so the
                   // one left is from the last holder bound. All of them capture the same
                   // parentPosition, so the reported value does not change.
                   Log.d("tv_add_meal",""+parentPosition);
                    listener.onAddMealClick(parentPosition,null);
                }
            });
        }
    }

    /**
     * Callbacks for the meal screens. Of these, only onItemClick, onEditClick, onFavoriteClick,
     * onRatingClick and onAddMealClick are called from this adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(int position,int parentPosition);
        void onAddQuantityClick(int position,int parentPosition);
        void onMinusQuantityClick(int position,int parentPosition);
        void onAddressClick(int position,int parentPosition);
        void onEditClick(int position,int parentPosition);
        void onDeleteClick(int position,int parentPosition,RecyclerView  my_recycler_view_meal);
        void onFavoriteClick(int position,int parentPosition,RecyclerView  my_recycler_view_meal);
        void onRatingClick(int position,int parentPosition,RecyclerView  my_recycler_view_meal);

        void onSaveMealClick(int position,int parentPosition,RecyclerView  my_recycler_view_meal);
        void onCancelClick(int position,int parentPosition);

        void onAddMealClick(int parentPosition,ViewPager viewPagerToUpdate);
        void onAddMealItemClick(int position,int parentPosition,ViewPager viewPager);
        void onAddMealCategoryItemClick(int position,int parentPosition,RecyclerView  my_recycler_view_add_meal,AddMealPageNewAdapter adapter);
        void onAddMealAddQuantityClick(int position,int parentPosition,ViewPager viewPager);
        void onAddMealMinusQuantityClick(int position,int parentPosition,ViewPager viewPager);
        void onInfoClick(int position,int parentPosition);
        void onSaveAddMealClick(int position,int parentPosition,ViewPager viewPager,RecyclerView  my_recycler_view_meal);
        void onCancelAddMealClick(int position,int parentPosition);
        void onPageSelected(int position,int parentPosition);
    }
}
