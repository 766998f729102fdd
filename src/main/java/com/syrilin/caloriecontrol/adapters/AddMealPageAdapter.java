/*
 * Builds one add_meal_row page per Customer_GetCustDateMenu entry for a ViewPager. Each page shows
 * a check mark for the entry flagged for adding, its name, its image, its quantity, and its fat,
 * carb, protein, fibre and kcal amounts scaled to the chosen quantity. Minus, plus and whole-page
 * taps are only forwarded, with the page position, parentPosition and alternateMealViewPager, to
 * MyMealsAdapter.OnItemClickListener. New data reaches the pages through updateMealList. Because
 * getItemPosition always answers POSITION_NONE, every page is then rebuilt from the new list.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class AddMealPageAdapter extends PagerAdapter {
    private ArrayList<Customer_GetCustDateMenu> itemsData;
    private LayoutInflater inflater;
    private FragmentActivity context;

    SessionManager sessionManager;

    // views of the current page, bound on each instantiateItem
    @BindView(R.id.relative_parent)
    RelativeLayout relative_parent;
    @BindView(R.id.img_product)
    ImageView img_product;
    @BindView(R.id.img_check)
    ImageView img_check;
    @BindView(R.id.tv_title_edit)
    TextView tv_title_edit;
    @BindView(R.id.tv_recipe_edit)
    TextView tv_recipe_edit;
    @BindView(R.id.relative_edit_meal)
    RelativeLayout relative_edit_meal;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.card_view)
    CardView card_view;
    @BindView(R.id.img_minus)
    ImageView img_minus;
    @BindView(R.id.img_plus)
    ImageView img_plus;
    @BindView(R.id.tv_quantity)
    TextView tv_quantity;

    @BindView(R.id.tv_fat_edit)
    TextView tv_fat_edit;
    @BindView(R.id.tv_carb_edit)
    TextView tv_carb_edit;
    @BindView(R.id.tv_pro_edit)
    TextView tv_pro_edit;
    @BindView(R.id.tv_ferb_edit)
    TextView tv_ferb_edit;
    @BindView(R.id.tv_kcal_edit)
    TextView tv_kcal_edit;

    LanguageSeassionManager languageSeassionManager;
    /**
     * parentPosition and alternateMealViewPager are used only to be passed back through the click
     * callbacks set up in bind.
     */
    int parentPosition;
    ViewPager alternateMealViewPager;

    final MyMealsAdapter.OnItemClickListener listener;

    public AddMealPageAdapter(FragmentActivity context, ArrayList<Customer_GetCustDateMenu> itemsData, int parentPosition, ViewPager alternateMealViewPager, MyMealsAdapter.OnItemClickListener listener) {
        this.context = context;
        this.parentPosition = parentPosition;
        this.alternateMealViewPager = alternateMealViewPager;
        this.itemsData = itemsData;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        languageSeassionManager = new LanguageSeassionManager(context);
    }

    @Override
    public int getCount() {

            return itemsData.size();
    }


    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view itself as the key object, so a page
        // matches only its own view.
        return view.equals(object);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.add_meal_row, container, false);

        // This points this adapter's view fields at the new page. bind and all the filling code
        // below must run after this call, or they would touch the previous page's views.
        ButterKnifeLite.bind(this, itemView);
        MainActivity.setTextFonts(relative_parent);

        // actions on widget
        bind(listener, position, parentPosition, alternateMealViewPager);


        if (itemsData.get(position) != null) {
            img_check.setVisibility(View.GONE);
            // The check mark is hidden first, so only entries flagged by isSelectedForaddMeal show
            // it.
            if (itemsData.get(position).isSelectedForaddMeal()) {
                img_check.setVisibility(View.VISIBLE);
            }

            // This ratio of the chosen quantity to the entry's base quantity scales every nutrient
            // below. For example, a chosen 200 against a base of 100 gives 2, so a fat amount of
            // 4.35 is shown as 8.7. Locale.ENGLISH keeps the decimal separator a dot whatever the
            // device locale is.
            double multiplyValue = itemsData.get(position).getQuantityByPosition() / itemsData.get(position).getQuantity();
            tv_fat_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getFAmount() * multiplyValue) + "</b></font>" + "<br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.FATLabel) + "</font>"));
            tv_carb_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getCAmount() * multiplyValue) + "</b></font>" + "<br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.CARBLabel) + "</font>"));
            tv_pro_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getPAmount() * multiplyValue) + "</b></font>" + "<br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.PROLabel) + "</font>"));
            tv_ferb_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getFiber() * multiplyValue) + "</b></font>" + "<br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.FIERBLabel) + "</font>"));
            tv_kcal_edit.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.textColor1) + "\"><b>" + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getTotalKCal() * multiplyValue) + "</b></font>" + "<br><font color=\"" + context.getResources().getColor(R.color.colorPrimary) + "\">" + context.getString(R.string.KCALLabel) + "</font>"));

            // ---------------------------------------------------------------------------------------------------------------------
            tv_recipe_edit.setVisibility(View.INVISIBLE);
            // Any language other than "en" shows getRecipeNameAr. The recipe text view was made
            // invisible just before, so it still takes up its space in the layout.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                tv_title_edit.setText(itemsData.get(position).getRecipeName());
            } else {
                tv_title_edit.setText(itemsData.get(position).getRecipeNameAr());
            }
            // size the image view to the placeholder's dimensions
            img_product.getLayoutParams().height = ((BitmapDrawable) context.getResources(). getDrawable(R.drawable.edit_noimg)).getBitmap().getHeight();
            // Both casts require edit_noimg to be a bitmap drawable; any other drawable type
            // throws ClassCastException here.
            img_product.getLayoutParams().width = ((BitmapDrawable) context.getResources(). getDrawable(R.drawable.edit_noimg)).getBitmap().getWidth();

            // Only a non-empty image value starts a Picasso load and makes the image open the
            // recipe details. Otherwise the view keeps the layout's drawable and gets no click
            // handler.
            if (itemsData.get(position).getImage().length() > 0) {
                Picasso.with(context).load(itemsData.get(position).getImage())
                        .placeholder(R.drawable.edit_noimg)
                        .error(R.drawable.edit_noimg)
                        .fit()
                        .centerCrop()
                        .transform(new RoundedCornersTransform(20, 0))
                        .into(img_product);
                img_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured when the page is built, and itemsData is read when
                        // the tap happens. After updateMealList, the tap reads the replacement
                        // list at the same index.
                        MainActivity.GetRecipeDetails(itemsData.get(position).getRecipeCode(), null, -1, -1);

                    }
                });
            }
            // ---------------------------------------------------------------------------------------------------------------------
            tv_quantity.setText("" + itemsData.get(position).getQuantity());
            if (itemsData.get(position).getRecipeQuantities() != null && itemsData.get(position).getRecipeQuantities().size() > itemsData.get(position).getQuantityPosition()) {
                tv_quantity.setText("" + itemsData.get(position).getRecipeQuantities().get(itemsData.get(position).getQuantityPosition()).getQuantity());
            }
            // ---------------------------------------------------------------------------------------------------------------------
        }
        // The page must be attached to the container here, because the ViewPager shows only views
        // that instantiateItem added.
        container.addView(itemView, 0);
        return itemView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This removes the view that instantiateItem returned; nothing else is kept per page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as stale, so each notifyDataSetChanged destroys and
        // re-instantiates all live pages instead of keeping them.
        return POSITION_NONE;
    }


    /**
     * The handlers go on the views bound most recently, so this must follow ButterKnifeLite.bind
     * for the same page. Each handler forwards the captured page position, parentPosition and the
     * pager to the listener.
     */
    public void bind(final MyMealsAdapter.OnItemClickListener listener, final int position, final int parentPosition, final ViewPager alternateMealViewPager) {

        img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddMealMinusQuantityClick(position, parentPosition, alternateMealViewPager);
            }
        });
        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddMealAddQuantityClick(position, parentPosition, alternateMealViewPager);
            }
        });
        relative_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddMealItemClick(position, parentPosition, alternateMealViewPager);
            }
        });
    }

    /**
     * This keeps the given list itself, not a copy, and notifies the pager. Through POSITION_NONE,
     * that makes every page rebuild from the new list.
     */
    public void updateMealList(ArrayList<Customer_GetCustDateMenu> itemsData) {
        Log.d("updateMealList", "updateMealList");
        this.itemsData = itemsData;
        this.notifyDataSetChanged();
    }
}
