/*
 * Builds one swipeable meal card per Customer_GetCustDateMenu entry for a ViewPager, showing name,
 * tags, photo, scaled nutrition values, the chosen portion and the favourite, selected and new
 * markers. instantiateItem inflates each page and rebinds the adapter's own view fields to it, so
 * bind has to run after that rebinding for its handlers to land on the new page. Minus, plus and
 * card clicks go to the shared listener with the page position, the parentPosition given at
 * construction and the pager. updateMealList swaps the list, and because getItemPosition reports
 * every page as gone, the pager rebuilds all pages.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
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

public class AddMealPageNewAdapter extends PagerAdapter {
    /**
     * These view fields are filled by ButterKnifeLite.bind in instantiateItem and overwritten for
     * every page, so outside that method they point at the last page inflated, not at any
     * particular position.
     */
    @BindView(R.id.relative_parent)
    RelativeLayout relative_parent;
    @BindView(R.id.relative_edit_meal)
    RelativeLayout relative_edit_meal;
    @BindView(R.id.img_product)
    ImageView img_product;
    @BindView(R.id.img_favorite)
    ImageView img_favorite;
    @BindView(R.id.tv_recipe_edit)
    TextView tv_recipe_edit;
    @BindView(R.id.tv_now)
    TextView tv_now;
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
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.img_minus)
    ImageView img_minus;
    @BindView(R.id.tv_quantity)
    TextView tv_quantity;
    @BindView(R.id.img_plus)
    ImageView img_plus;
    @BindView(R.id.img_check)
    ImageView img_check;
    @BindView(R.id.card_view)
    CardView card_view;
    private ArrayList<Customer_GetCustDateMenu> itemsData;
    final MyMealsNewAdapter.OnItemClickListener listener;
    private LayoutInflater inflater;
    private FragmentActivity context;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    /**
     * parentPosition and alternateMealViewPager are only handed back to the listener through the
     * click handlers set in bind.
     */
    int parentPosition;
    ViewPager alternateMealViewPager;

    public AddMealPageNewAdapter(FragmentActivity context, ArrayList<Customer_GetCustDateMenu> itemsData, int parentPosition, ViewPager alternateMealViewPager, MyMealsNewAdapter.OnItemClickListener listener) {
        this.context = context;
        this.parentPosition = parentPosition;
        this.alternateMealViewPager = alternateMealViewPager;
        this.itemsData = itemsData;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        languageSeassionManager = new LanguageSeassionManager(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated with attachToRoot false because the page is added to the container explicitly
        // at the end of this method.
        View itemView = inflater.inflate(R.layout.add_meal_new_row, container, false);
        ButterKnifeLite.bind(this, itemView);
        MainActivity.setTextFonts(relative_parent);
        bind(listener, position, parentPosition, alternateMealViewPager);
        // A null entry still produces a page with click handlers from bind, but none of the data
        // below is set on it.
        if (itemsData.get(position) != null) {
            // Each marker is hidden first and shown only when its flag is set, so an off flag
            // never leaves a marker visible.
            img_check.setVisibility(View.GONE);
            if(itemsData.get(position).isSelectedForaddMeal()){
                img_check.setVisibility(View.VISIBLE);
            }
            img_favorite.setVisibility(View.GONE);
            if(itemsData.get(position).isFavourite()){
                img_favorite.setVisibility(View.VISIBLE);
            }
            // Every amount below is multiplied by this ratio of the picked portion to the base
            // quantity; for example 200 over 100 gives 2, so a fat amount of 4.5 is shown as 9.0.
            double ratio = itemsData.get(position).getQuantityByPosition() / itemsData.get(position).getQuantity();

            // Each macro is two HTML lines: the scaled value with one decimal, formatted with
            // Locale.ENGLISH so the decimal mark stays a dot in any app language, then the
            // localized label.
            tv_fat_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" +
                    String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getFAmount() * ratio)
                    + "</b></font><br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.FATLabel)
                    + "</font>"));
            tv_carb_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" +
                    String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getCAmount() * ratio)
                    + "</b></font><br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.CARBLabel)
                    + "</font>"));
            tv_pro_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" +
                    String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getPAmount() * ratio)
                    + "</b></font><br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.PROLabel)
                    + "</font>"));
            tv_ferb_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" +
                    String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getFiber() * ratio)
                    + "</b></font><br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.FIERBLabel)
                    + "</font>"));
            // Calories use a fixed hex colour for the number instead of the textColor1 resource
            // used by the macros.
            tv_kcal_edit.setText(Html.fromHtml("<font color=\"#29A141\"><b>" +
                    String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getTotalKCal() * ratio)
                    + "</b></font><br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.KCALLabel)
                    + "</font>"));

            // Only the code "en", matched case-insensitively, selects the English tags and name;
            // every other language takes the AR getters.
            if(languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                tv_recipe_edit.setText(itemsData.get(position).getTagsEN());
                tv_title_edit.setText(itemsData.get(position).getRecipeName());
            }
            else{
                tv_recipe_edit.setText(itemsData.get(position).getTagsAR());
                tv_title_edit.setText(itemsData.get(position).getRecipeNameAr());
            }
            // The placeholder bitmap's height is applied to the image view before loading, so the
            // slot has the same height whether the photo, the placeholder or the error image ends
            // up shown.
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.meals_list_noim2)).getBitmap();
            img_product.getLayoutParams().height = bitmap.getHeight();
            // An empty image string skips both Picasso and the click handler, so cards without a
            // photo do not open recipe details.
            if (itemsData.get(position).getImage().length() > 0) {
                Picasso.with(context).load(itemsData.get(position).getImage())
                        .placeholder(R.drawable.meals_list_noim2).error(R.drawable.meals_list_noim2).fit().centerCrop()
                        .transform(new RoundedCornersTransform(20, 0))
                        .into(img_product);
                img_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.GetRecipeDetails(itemsData.get(position).getRecipeCode(), null, -1 , -1);
                    }
                });
            }
            // The base quantity is shown unless the recipe quantity list exists and is longer than
            // getQuantityPosition; with 3 entries, position 2 shows the third entry while position
            // 3 keeps the base value.
            tv_quantity.setText(itemsData.get(position).getQuantity()+"");
            if(itemsData.get(position).getRecipeQuantities() != null && itemsData.get(position).getRecipeQuantities().size() > itemsData.get(position).getQuantityPosition()){
                tv_quantity.setText(itemsData.get(position).getRecipeQuantities().get(itemsData.get(position).getQuantityPosition()).getQuantity()+"");
            }


            tv_now.setVisibility(View.GONE);
            if(itemsData.get(position).isNew()){
                tv_now.setVisibility(View.VISIBLE);
            }
        }
        // The page is inserted at child index 0 and returned as the key object that
        // isViewFromObject compares and destroyItem removes.
        container.addView(itemView, 0);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return itemsData.size();
    }

    @Override
     public int getItemPosition(Object object) {
        // POSITION_NONE makes every existing page count as removed on notifyDataSetChanged, so the
        // pager destroys and reinstantiates all of them.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    public void bind(final MyMealsNewAdapter.OnItemClickListener listener, int position, int parentPosition, ViewPager alternateMealViewPager) {
        img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddMealMinusQuantityClick(position, parentPosition, alternateMealViewPager);
            }
        });
        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddMealAddQuantityClick(position, parentPosition, alternateMealViewPager);
            }
        });
        relative_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddMealItemClick(position, parentPosition, alternateMealViewPager);
            }
        });

    }


    /**
     * Stores the given list reference rather than copying it, so it becomes the list every rebuilt
     * page reads from.
     */
    public void updateMealList(ArrayList<Customer_GetCustDateMenu> newlist) {
        Log.d("updateMealList", "updateMealList");
        itemsData = newlist;
        this.notifyDataSetChanged();
    }
}
