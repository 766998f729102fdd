/*
 * Shows a list of meal entries. Each entry appears either as a read-only card (title, kilocalorie
 * total, edited-by badge and image) or, when the entry is editable, as an edit panel with a
 * quantity and nutrition values scaled by a quantity ratio. onBindViewHolder first calls
 * ViewHolder.bind, which points every clickable view at OnItemClickListener with the row's
 * position and this adapter's parentPosition. It then hides both panels, shows the one the entry
 * needs and fills it, so it can replace some listeners that bind set. Images load through Picasso,
 * and a placeholder drawable also fixes the image view's size. The static act, set by every
 * constructor, and the outside tv_add_meal view are shared with other code.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.RoundedCornersTransform;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetCustDateMenu;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class MyMealsAdapter extends RecyclerView.Adapter<MyMealsAdapter.ViewHolder> {
    /**
     * Static, so all MyMealsAdapter instances share one activity: each constructor call replaces
     * it, and the binds and resource lookups of every instance read whichever activity was set
     * last.
     */
    public static FragmentActivity act;
    private final OnItemClickListener listener;

    /**
     * Only affects card rows: when false, img_edit stays GONE; when true, it becomes VISIBLE.
     * img_delete is hidden either way.
     */
    boolean isAddEditDeleteAllowed;
    /**
     * The constructor keeps the caller's list itself, not a copy, so changes made to it are seen
     * at the next bind and inside click handlers, which index it when clicked.
     */
    private ArrayList<Customer_GetCustDateMenu> itemsData;
    LanguageSeassionManager languageSeassionManager;
    /**
     * The add-meal view of this adapter's outer row. Each bind reassigns its click listener with
     * this adapter's parentPosition.
     */
    TextView tv_add_meal;
    SessionManager sessionManager;
    /**
     * Fixed for the adapter's lifetime and passed unchanged with every callback, so the listener
     * can tell which outer row the inner position belongs to.
     */
    int parentPosition;

    /**
     * Every callback made here receives the row's index in itemsData together with the adapter's
     * parentPosition; onAddMealClick receives only the parentPosition.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int position, int parentPosition);

        void onEditClick(int position, int parentPosition);

        void onFavoriteClick(int position, int parentPosition);

        void onItemClick(int position, int parentPosition);

        void onAddMealClick(int parentPosition);

        void onMinusQuantityClick(int position, int parentPosition);

        void onAddQuantityClick(int position, int parentPosition);

        void onCancelClick(int position, int parentPosition);

        void onSaveMealClick(int position, int parentPosition);

        void onAddMealAddQuantityClick(int position, int parentPosition, ViewPager vp_product);

        void onAddMealMinusQuantityClick(int position, int parentPosition, ViewPager vp_product);

        void onCancelAddMealClick(int position, int parentPosition);

        void onSaveAddMealClick(int position, int parentPosition, ViewPager vp_product);

        void onAddMealCategoryItemClick(int position, int parentPosition, RecyclerView recyclerView, AddMealPageAdapter addMealPageAdapter);

        void onAddMealItemClick(int position, int parentPosition, ViewPager vp_product);

        void onInfoClick(int position, int parentPosition);
    }

    /**
     * act is assigned first because both session managers below are built from it. listener,
     * itemsData and tv_add_meal are used in every bind without null checks, so they must be
     * non-null.
     */
    public MyMealsAdapter(FragmentActivity activity, ArrayList<Customer_GetCustDateMenu> itemsData, int parentPosition, TextView tv_add_meal,
                          boolean isAddEditDeleteAllowed, OnItemClickListener listener) {
        act = activity;
        this.tv_add_meal = tv_add_meal;
        this.parentPosition = parentPosition;
        this.isAddEditDeleteAllowed = isAddEditDeleteAllowed;
        this.itemsData = itemsData;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        this.sessionManager = new SessionManager(act);
    }

    /**
     * viewType is ignored: every row inflates the same layout, which holds both the card and the
     * edit panel, and binding toggles between them.
     */
    @Override
    public MyMealsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_meal_list_row, null);

        return new ViewHolder(view);
    }

    // binds the data from the ArrayList to the views inside the viewholder
    @Override
    public void onBindViewHolder(final MyMealsAdapter.ViewHolder holder, final int position) {
        // bind runs before the branches below so that the image click handlers set there replace
        // the onItemClick handlers bind put on img_meals and img_product's row.
        holder.bind(listener, position, parentPosition, tv_add_meal);

        // A null entry gets only its listeners; visibility, text and images keep whatever the
        // recycled holder last showed.
        if (itemsData.get(position) != null) {
            // Both panels are hidden first so a recycled holder never shows the panel from its
            // previous entry; exactly one is made visible below.
            holder.card_view.setVisibility(View.GONE);

            holder.relative_edit_meal.setVisibility(View.GONE);

            // isEditable() picks the panel: true shows relative_edit_meal, false shows card_view.
            if (itemsData.get(position).isEditable()) {
                holder.relative_edit_meal.setVisibility(View.VISIBLE);

                // ratio of the selected quantity to the base quantity, used to scale the nutrition values
                double ratio = itemsData.get(position).getQuantityByPosition() / itemsData.get(position).getQuantity();

                // Locale.ENGLISH keeps the decimal point and Western digits even when the app
                // language is not English. With ratio 1.5 and a fat amount of 12, this shows 18.0.
                holder.tv_fat_edit.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", ratio * itemsData.get(position).getFAmount()) + "</b></font>" + "<br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FATLabel) + "</font>"));
                // Same markup as the fat line: the scaled value in bold textColor1, a line break,
                // then the label in colorPrimary. Here it is applied to carbohydrate, protein,
                // fiber and kilocalories, all multiplied by the same ratio.
                holder.tv_carb_edit.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", ratio * itemsData.get(position).getCAmount()) + "</b></font>" + "<br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.CARBLabel) + "</font>"));
                holder.tv_pro_edit.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", ratio * itemsData.get(position).getPAmount()) + "</b></font>" + "<br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.PROLabel) + "</font>"));
                holder.tv_ferb_edit.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", ratio * itemsData.get(position).getFiber()) + "</b></font>" + "<br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FIERBLabel) + "</font>"));
                holder.tv_kcal_edit.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", ratio * itemsData.get(position).getTotalKCal()) + "</b></font>" + "<br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.KCALLabel) + "</font>"));

                // INVISIBLE, unlike GONE, keeps the view's space in the layout, so the edit
                // panel's arrangement stays the same.
                holder.tv_recipe_edit.setVisibility(View.INVISIBLE);

                // Only a language code equal to "en", ignoring case, shows getRecipeName(); every
                // other code shows getRecipeNameAr().
                if (languageSeassionManager.getLang().equalsIgnoreCase("en"))
                    holder.tv_title_edit.setText(itemsData.get(position).getRecipeName());
                else
                    holder.tv_title_edit.setText(itemsData.get(position).getRecipeNameAr());

                // Sets the image view to the pixel size of the placeholder bitmap so Picasso's
                // fit() has fixed bounds to measure. The cast requires edit_noimg to load as a
                // BitmapDrawable, or it throws ClassCastException.
                holder.img_product.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.edit_noimg)).getBitmap().getHeight();
                holder.img_product.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.edit_noimg)).getBitmap().getWidth();

                // An empty image path skips both the load and the recipe-details click, and shows
                // the placeholder in place of a recycled row's picture. getImage() must not return
                // null here.
                if (itemsData.get(position).getImage().length() > 0) {
                    // fit() waits until the view is laid out and resizes to its bounds, and
                    // centerCrop() fills those bounds. The placeholder is shown while loading and
                    // again if the load fails.
                    Picasso.with(act)
                            .load(itemsData.get(position).getImage())
                            .placeholder(R.drawable.edit_noimg)
                            .error(R.drawable.edit_noimg)
                            .fit()
                            .centerCrop()
                            .transform(new RoundedCornersTransform(20, 0)).into(holder.img_product);

                    holder.img_product.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position was captured when the row was bound, so the recipe code is
                            // read from whatever entry is at that index when the click happens.
                            MainActivity.GetRecipeDetails(itemsData.get(position).getRecipeCode(), null, -1, -1);
                        }
                    });
                } else {
                    // Cancelling stops a load started for a previous entry in this recycled view
                    // from finishing later over the placeholder.
                    Picasso.with(act).cancelRequest(holder.img_product);
                    holder.img_product.setImageResource(R.drawable.edit_noimg);
                    // Clearing the handler keeps a recycled row from opening the previous entry's
                    // recipe when its image is tapped.
                    holder.img_product.setOnClickListener(null);
                }

                // Shows the base quantity first, then replaces it with the entry in
                // getRecipeQuantities() at getQuantityPosition() when the list exists and the
                // index is below its size. With three entries, index 2 shows entry 2, while index
                // 3 keeps the base quantity.
                holder.tv_quantity.setText(itemsData.get(position).getQuantity() + "");
                if (itemsData.get(position).getRecipeQuantities() != null && itemsData.get(position).getRecipeQuantities().size() > itemsData.get(position).getQuantityPosition())
                    holder.tv_quantity.setText(itemsData.get(position).getRecipeQuantities().get(itemsData.get(position).getQuantityPosition()).getQuantity() + "");
            } else {
                holder.card_view.setVisibility(View.VISIBLE);

                // img_delete is always hidden in card rows; deletion goes through tv_delete, whose
                // handler bind sets.
                holder.img_delete.setVisibility(View.GONE);
                holder.img_edit.setVisibility(View.GONE);
                if (isAddEditDeleteAllowed) {
                    holder.img_edit.setVisibility(View.VISIBLE);
                }

                // Badge codes: 1 shows the edited-by-you style with the user icon, 2 shows the
                // calorie style with the apple icon, and any other value leaves the badge GONE.
                holder.tv_edited_by.setVisibility(View.GONE);
                if (itemsData.get(position).getEditedBy() == 1) {
                    holder.tv_edited_by.setVisibility(View.VISIBLE);
                    holder.tv_edited_by.setBackgroundResource(R.drawable.edited_by_me1);
                    holder.tv_edited_by.setText(act.getString(R.string.EditedByYouLabel));
                    // The icon sits at the left for English and at the right for every other
                    // language.
                    if (languageSeassionManager.getLang().equalsIgnoreCase("en"))
                        holder.tv_edited_by.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_green_icon, 0, 0, 0);
                    else
                        holder.tv_edited_by.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_green_icon, 0);
                } else if (itemsData.get(position).getEditedBy() == 2) {
                    holder.tv_edited_by.setVisibility(View.VISIBLE);
                    holder.tv_edited_by.setBackgroundResource(R.drawable.edited_by_calorie1);
                    holder.tv_edited_by.setText(act.getString(R.string.EditedByCalorieLabel));
                    if (languageSeassionManager.getLang().equalsIgnoreCase("en"))
                        holder.tv_edited_by.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apple_icon, 0, 0, 0);
                    else
                        holder.tv_edited_by.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.apple_icon, 0);
                }

                // tv_recipe stays GONE in every card row, although its text is still set from the
                // language branch below.
                holder.tv_recipe.setVisibility(View.GONE);

                if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                    holder.tv_title.setText(itemsData.get(position).getRecipeName());
                    holder.tv_recipe.setText(itemsData.get(position).getIngredients());
                } else {
                    holder.tv_title.setText(itemsData.get(position).getRecipeNameAr());
                    holder.tv_recipe.setText(itemsData.get(position).getIngredientsAr());
                }

                // Unlike the edit panel, the card shows the unscaled total, concatenated as is
                // rather than formatted to one decimal.
                holder.tv_total_kcal.setText(itemsData.get(position).getTotalKCal() + " " + act.getString(R.string.KCALLabel));

                // Only the height is fixed to the placeholder bitmap's height; the width comes
                // from the row layout.
                holder.img_meals.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.meals_list_noimg)).getBitmap().getHeight();

                // When the path is empty, the else branch sets no handler, so img_meals keeps the
                // onItemClick handler that bind gave it; when the path is not empty, the
                // recipe-details handler below replaces it.
                if (itemsData.get(position).getImage().length() > 0) {
                    Picasso.with(act)
                            .load(itemsData.get(position).getImage())
                            .placeholder(R.drawable.meals_list_noimg)
                            .error(R.drawable.meals_list_noimg)
                            .fit()
                            .centerCrop()
                            .transform(new RoundedCornersTransform(25, 0)).into(holder.img_meals);

                    holder.img_meals.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.GetRecipeDetails(itemsData.get(position).getRecipeCode(), null, -1, -1);
                        }
                    });
                } else {
                    // Cancels any pending load from a previous entry so it cannot overwrite the
                    // placeholder set next.
                    Picasso.with(act).cancelRequest(holder.img_meals);
                    holder.img_meals.setImageResource(R.drawable.meals_list_noimg);
                }
            }
        }
    }

    // return the number of the items in the list
    @Override
    public int getItemCount() {
        // Counts null entries too; they are bound as rows that keep their recycled contents.
        return itemsData.size();
    }

    /**
     * Holds the views of both panels from my_meal_list_row. Card views and edit-panel views live
     * in one holder, and onBindViewHolder decides which panel is visible.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_view)
        CardView card_view;
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_edited_by)
        TextView tv_edited_by;
        @BindView(R.id.tv_recipe)
        TextView tv_recipe;
        @BindView(R.id.tv_total_kcal)
        TextView tv_total_kcal;
        @BindView(R.id.img_shadow)
        ImageView img_shadow;
        @BindView(R.id.img_meals)
        ImageView img_meals;
        @BindView(R.id.img_favorite)
        ImageView img_favorite;
        @BindView(R.id.img_edit)
        ImageView img_edit;
        @BindView(R.id.tv_delete)
        TextView tv_delete;

        @BindView(R.id.img_delete)
        ImageView img_delete;

        @BindView(R.id.relative_edit_meal)
        RelativeLayout relative_edit_meal;
        @BindView(R.id.img_product)
        ImageView img_product;
        @BindView(R.id.tv_quantity)
        TextView tv_quantity;
        @BindView(R.id.tv_recipe_edit)
        TextView tv_recipe_edit;
        @BindView(R.id.tv_title_edit)
        TextView tv_title_edit;

        @BindView(R.id.tv_kcal_edit)
        TextView tv_kcal_edit;

        @BindView(R.id.tv_fat_edit)
        TextView tv_fat_edit;
        @BindView(R.id.tv_carb_edit)
        TextView tv_carb_edit;
        @BindView(R.id.tv_pro_edit)
        TextView tv_pro_edit;
        @BindView(R.id.tv_ferb_edit)
        TextView tv_ferb_edit;

        @BindView(R.id.img_plus)
        ImageView img_plus;
        @BindView(R.id.img_minus)
        ImageView img_minus;
        @BindView(R.id.tv_save)
        TextView tv_save;
        @BindView(R.id.tv_cancel)
        TextView tv_cancel;

        @BindView(R.id.tv_now)
        TextView tv_now;

        public ViewHolder(final View itemView) {
            super(itemView);

            // The annotated fields stay null until this call fills them from itemView, so it must
            // come before any use of them below.
            ButterKnifeLite.bind(this, itemView);

            MainActivity.setTextFonts(relative_parent);

            // Set after setTextFonts so that this bold face is the last typeface applied to
            // tv_total_kcal.
            tv_total_kcal.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }

        /**
         * Replaces every click handler it touches on each call. position is fixed at bind time, so
         * callbacks report the index the row had when it was last bound.
         */
        public void bind(final OnItemClickListener listener, final int position, int parentPosition, TextView tv_add_meal) {
            // tv_delete reports deletion even though img_delete is hidden in card rows.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(position, parentPosition);
                }
            });
            img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEditClick(position, parentPosition);
                }
            });
            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFavoriteClick(position, parentPosition);
                }
            });
            // img_meals and img_shadow both report onItemClick. onBindViewHolder later replaces
            // the img_meals handler when the entry has an image path.
            img_meals.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, parentPosition);
                }
            });
            img_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, parentPosition);
                }
            });

            // tv_add_meal belongs to this adapter's outer row, so it reports this adapter's
            // parentPosition.
            tv_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddMealClick(parentPosition);
                }
            });

            // The minus, plus, save and cancel controls belong to the edit panel and only report
            // the click; changing the quantity and rebinding is up to the listener.
            img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMinusQuantityClick(position, parentPosition);
                }
            });

            img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddQuantityClick(position, parentPosition);
                }
            });
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSaveMealClick(position, parentPosition);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelClick(position, parentPosition);
                }
            });
        }
    }
}
