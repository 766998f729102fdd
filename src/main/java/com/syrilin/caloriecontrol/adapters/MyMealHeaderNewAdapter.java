/*
 * Binds one row per meal type into a RecyclerView. Each row shows the title in the session
 * language, counts of allowed, existing and remaining recipes, and a horizontal strip of the
 * meal's recipes through MyMealsNewAdapter. Depending on flags in the row model, a row also shows
 * either an add-meal panel (a ViewPager of alternative menus with a category strip) or an edit
 * panel with scaled nutrition values and a quantity. Only the first row also shows the delivery
 * address and time. Every button forwards to the one MyMealsNewAdapter.OnItemClickListener given
 * to the constructor, with the row index and, for edit rows, the edited item's index. The activity
 * sits in a static field that ViewHolder reads while being built, so an adapter must be
 * constructed before any of its holders.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.RoundedCornersTransform;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.models.DeliveryTime;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows are read from the list on each bind, so a caller changes a row by updating its
 * Menu_GetMealTypes and notifying this adapter.
 */
public class MyMealHeaderNewAdapter extends RecyclerView.Adapter<MyMealHeaderNewAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller's later edits to this list are what the next
     * bind and getItemCount read.
     */
    private ArrayList<Menu_GetMealTypes> itemsData;
    Customer_GetDetails customerGetDetails = null;
    DeliveryTime deliveryTime = null;
    /**
     * Static, so every instance and every ViewHolder share the activity of the most recently
     * constructed adapter; the ViewHolder constructor builds its layout managers from it.
     */
    public static FragmentActivity act;
    /**
     * Passed on to each row's MyMealsNewAdapter; this class does not branch on it itself.
     */
    boolean isAddEditDeleteAllowed;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Drawable resource id shown behind the delivery address, on the first row only.
     */
    int addressDrawableBg;
    SessionManager sessionManager;
    public MyMealHeaderNewAdapter(FragmentActivity act, Customer_GetDetails customerGetDetails,
                                  ArrayList<Menu_GetMealTypes> itemsData, boolean isAddEditDeleteAllowed,DeliveryTime deliveryTime,
                                  int addressDrawableBg, MyMealsNewAdapter.OnItemClickListener listener) {
        // Must be assigned before the RecyclerView creates any holder, because the ViewHolder
        // constructor reads this static field.
        MyMealHeaderNewAdapter.act = act;
        this.addressDrawableBg = addressDrawableBg;
        this.deliveryTime = deliveryTime;
        this.itemsData = itemsData;
        this.customerGetDetails = customerGetDetails;
        this.isAddEditDeleteAllowed = isAddEditDeleteAllowed;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(act);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyMealHeaderNewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_meal_header_row_new, null);

        // Every row uses the same layout, so viewType is ignored.
        return new MyMealHeaderNewAdapter.ViewHolder(view) ;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        //-------------------------------load details ---------------------------------

        if(itemsData.get(position) != null) {

            // Wires every button first with edit index 0, so rows that are not in edit mode still
            // forward clicks; the edit branch below binds again with the real index.
            holder.bind(listener, 0, position);

            // hide edit meal, add meal and delivery time layouts
            holder.relative_add_meal1.setVisibility(View.GONE);
            holder.card_view_add_meal.setVisibility(View.GONE);
            holder.relative_edit_meal.setVisibility(View.GONE);
            holder.linear_delivery_time.setVisibility(View.GONE);

            // The parts are hidden first because holders are recycled: a holder that showed row 0
            // or an edit panel must not keep them when it shows another row. Only row 0 carries
            // the delivery block.
            if(position==0)
            {
                holder.linear_delivery_time.setVisibility(View.VISIBLE);
                holder.img_address_bg.setImageResource(addressDrawableBg);
                if(deliveryTime != null)
                {
                    // Any language other than "en" falls to the Arabic address title; the delivery
                    // status goes on a second line under it.
                    if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                        holder.tv_delivered_time.setText(deliveryTime.getDeliveryAddressTitleEn()+"\n"+deliveryTime.getDeliveryTimeStatus());
                    }else {
                        holder.tv_delivered_time.setText(deliveryTime.getDeliveryAddressTitleAr()+"\n"+deliveryTime.getDeliveryTimeStatus());
                    }
                }

            }

            // load add meal layout
            holder.card_view_add_meal.setVisibility(View.VISIBLE);
            // Because of the else-if, add mode wins over edit mode when a row has both flags set.
            if (itemsData.get(position).isAddMeal()) {
                holder.relative_add_meal1.setVisibility(View.VISIBLE);

                // A fresh page adapter is built on every bind of an add row, fed the row's
                // alternative menus and its index, and given the pager and listener.
                holder.mAdapterPage = new AddMealPageNewAdapter(act, itemsData.get(position).getAlternateMenuList(), position,
                        holder.view_pager, listener);
                holder.mAdapterPage.notifyDataSetChanged();
                holder.view_pager.setAdapter(holder.mAdapterPage);
                // The margin scales with screen density rounded to a whole number: density 2.625
                // rounds to 3, giving 30 px between pages, in place of the 40 px set in the
                // ViewHolder constructor.
                final float density = act.getResources().getDisplayMetrics().density;
                holder.view_pager.setPageMargin(Math.round(density) * 10);

                // The category strip is handed the page adapter built above, so it has to be
                // created after it.
                holder.mAdapterCategory = new AddMealCategoryNewAdapter(act, itemsData.get(position).getCategories(), position,
                        holder.my_recycler_view_category, holder.mAdapterPage, listener);
                holder.my_recycler_view_category.setAdapter(holder.mAdapterCategory);

                // Restores the page index the row model last recorded; this follows setAdapter
                // because a ViewPager with no adapter has no pages to select.
                holder.view_pager.setCurrentItem(itemsData.get(position).getAddMealPosition());
            }
            // load edit meal layout
            else if (itemsData.get(position).isEditMeal()) {
                // Without a menu item to edit, the edit panel stays hidden.
                if (itemsData.get(position).getEditCustomer_GetCustDateMenu() != null) {

                    // Binds again so the delete, save, cancel and quantity buttons carry the
                    // edited item's index instead of the 0 used above.
                    holder.bind(listener, itemsData.get(position).getEditMealPosition(), position);

                    holder.relative_edit_meal.setVisibility(View.VISIBLE);
                    // Green is set first so a recycled holder does not keep grey from an earlier
                    // row. It turns grey when the chosen quantity equals the current one or is 0:
                    // current 100 with chosen 150 stays green, while chosen 100 turns grey.
                    holder.tv_save.setBackgroundResource(R.drawable.btn_green_bg);
                    if ((itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantity() == itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantityByPosition()) || itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantityByPosition() == 0)
                    {
                        holder.tv_save.setBackgroundResource(R.drawable.btn_grey_bg);
                    }
                    // Scale factor for the nutrition values. For example, quantity 100 with
                    // quantityByPosition 150 gives a ratio of 1.5, so 10 g fat shows as "15.0".
                    double ratio = itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantityByPosition() /
                            itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantity();
                    // Each nutrition value is the stored amount times the ratio, printed with one
                    // decimal under Locale.ENGLISH so that digits and decimal point do not follow
                    // the device locale. The label under it comes from string resources.
                    holder.tv_fat_edit.setText(Html.fromHtml
                            ("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>"
                                    + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getEditCustomer_GetCustDateMenu().getFAmount()*ratio)
                                    + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FATLabel) + "</font>")
                    );
                    holder.tv_carb_edit.setText(Html.fromHtml
                            ("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>"
                                    + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getEditCustomer_GetCustDateMenu().getCAmount()*ratio)
                                    + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.CARBLabel) + "</font>")
                    );
                    holder.tv_pro_edit.setText(Html.fromHtml
                            ("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>"
                                    + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getEditCustomer_GetCustDateMenu().getPAmount()*ratio)
                                    + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.PROLabel) + "</font>")
                    );
                    holder.tv_ferb_edit.setText(Html.fromHtml
                            ("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>"
                                    + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getEditCustomer_GetCustDateMenu().getFiber()*ratio)
                                    + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FIERBLabel) + "</font>")
                    );
                    // Calories use a fixed green rather than the textColor1 resource used for the
                    // other values.
                    holder.tv_kcal_edit.setText(Html.fromHtml
                            ("<font color=\"#29A141\"><b>"
                                    + String.format(Locale.ENGLISH, "%.1f", itemsData.get(position).getEditCustomer_GetCustDateMenu().getTotalKCal() *ratio)
                                    + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.KCALLabel) + "</font>")
                    );
                    // As with the address, any language but "en" shows the Arabic recipe name and
                    // tags.
                    if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                        holder.tv_title_edit.setText(itemsData.get(position).getEditCustomer_GetCustDateMenu().getRecipeName());
                        holder.tv_recipe_edit.setText(itemsData.get(position).getEditCustomer_GetCustDateMenu().getTagsEN());
                    } else {
                        holder.tv_title_edit.setText(itemsData.get(position).getEditCustomer_GetCustDateMenu().getRecipeNameAr());
                        holder.tv_recipe_edit.setText(itemsData.get(position).getEditCustomer_GetCustDateMenu().getTagsAR());
                    }

                    // The image view gets a fixed size, the pixel size of the placeholder bitmap,
                    // before Picasso's fit() measures it.
                    holder.img_product.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.edit_noimg)).getBitmap().getHeight();
                    holder.img_product.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.edit_noimg)).getBitmap().getWidth();
                    // The picture is loaded, and the tap to recipe details attached, only when the
                    // image string is non-empty. Otherwise the placeholder shows, with no tap, in
                    // place of what this recycled holder showed or was still loading.
                    if (itemsData.get(position).getEditCustomer_GetCustDateMenu().getImage().length() > 0) {
                        // Picasso shows the placeholder while loading and on failure, then crops
                        // the picture to the view and rounds its corners.
                        Picasso.with(act).load(itemsData.get(position).getEditCustomer_GetCustDateMenu().getImage()).placeholder(R.drawable.edit_noimg)
                                .error(R.drawable.edit_noimg)
                                .fit()
                                .centerCrop()
                                .transform(new RoundedCornersTransform(20, 0))
                                .into(holder.img_product);

                        holder.img_product.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row's model is read again at tap time, so the recipe code is
                                // that of whatever item the row's model holds then.
                                MainActivity.GetRecipeDetails(itemsData.get(position).getEditCustomer_GetCustDateMenu().getRecipeCode(), null, -1, -1);
                            }
                        });
                    } else {
                        Picasso.with(act).cancelRequest(holder.img_product);
                        holder.img_product.setImageResource(R.drawable.edit_noimg);
                        holder.img_product.setOnClickListener(null);
                    }
                    // The base quantity is shown first. It is replaced by the entry of the
                    // recipe's quantity list at quantityPosition only when that list exists and
                    // the index is below its size: with three quantities, position 2 shows the
                    // third, while position 3 keeps the base value.
                    holder.tv_quantity.setText(itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantity() + "");

                    if(itemsData.get(position).getEditCustomer_GetCustDateMenu().getRecipeQuantities() != null && itemsData.get(position).getEditCustomer_GetCustDateMenu().getRecipeQuantities().size()>
                            itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantityPosition())
                    {
                        holder.tv_quantity.setText(itemsData.get(position).getEditCustomer_GetCustDateMenu()
                                .getRecipeQuantities().get(itemsData.get(position).getEditCustomer_GetCustDateMenu().getQuantityPosition()).getQuantity()+"");
                    }
                }

            }
            // load remaining menus
            holder.tv_remaining_meals.setVisibility(View.GONE);
            // Remaining is allowed minus existing: 4 allowed and 1 existing show 3, and more
            // existing than allowed gives a negative count.
            holder.tv_remaining_meals.setText(Html.fromHtml
            ("<font color=\"" + act.getResources().getColor(R.color.textColor3) + "\">"+act.getString(R.string.AllowedLabel)+"&nbsp;</font>"+
                    "<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>"+
                    itemsData.get(position).getTotalRecipes()+"</b></font>"+
                    "&nbsp;&nbsp;&nbsp;&nbsp;"+
                    "<font color=\"" + act.getResources().getColor(R.color.textColor3) + "\">"+act.getString(R.string.ExistLabel)+"&nbsp;</font>"+
                    "<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\"><b>"+
                    itemsData.get(position).getMenuArrayList().size()+"</b></font>"+
                    "&nbsp;&nbsp;&nbsp;&nbsp;"+
                    "<font color=\"" + act.getResources().getColor(R.color.textColor3) + "\">"+act.getString(R.string.RemainLabel)+"&nbsp;</font>"+
                    "<font color=\"" + "#5eae4f" + "\"><b>"+
                    (itemsData.get(position).getTotalRecipes()-itemsData.get(position).getMenuArrayList().size())+"</b></font>"
            ));

            // load meal header
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_breakfast.setText(itemsData.get(position).getTitleEN());
            } else {
                holder.tv_breakfast.setText(itemsData.get(position).getTitleAR());
            }

            // load meal items
            holder.my_recycler_view.setVisibility(View.GONE);
            // The background is made 100 px taller than the placeholder bitmap; the add-meal card
            // is stretched over it below.
            holder.img_add_meal_bg.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable
                    (R.drawable.meal_details_noimg)).getBitmap().getHeight()+100;

            // place add recipe button to the meal image background

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.card_view_add_meal.getLayoutParams();
            // The card defaults to spanning the image background. getLayoutParams returns the same
            // object each time, and addRule overwrites a rule for the same verb. So a recycled
            // holder that was aligned to the recipe strip is reset here.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_add_meal_bg);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_add_meal_bg);
            holder.card_view_add_meal.setLayoutParams(layoutParams);

            if(itemsData.get(position).getMenuArrayList() != null && itemsData.get(position).getMenuArrayList().size() > 0)
            {
                // With at least one recipe, the same params are re-aligned to the recipe strip, so
                // the card spans the strip instead of the empty-state image.
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.card_view_add_meal.getLayoutParams();
                layoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.my_recycler_view);
                layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.my_recycler_view);
                holder.card_view_add_meal.setLayoutParams(layoutParams1);

                holder.my_recycler_view.setVisibility(View.VISIBLE);
                // A new MyMealsNewAdapter is built on each bind, with the row index, the add-meal
                // label, the strip itself and the edit permission flag.
                holder.mAdapter = new MyMealsNewAdapter(act, itemsData.get(position).getMenuArrayList(), position,
                        holder.tv_add_meal, holder.my_recycler_view,isAddEditDeleteAllowed, listener);
                holder.my_recycler_view.setAdapter(holder.mAdapter);
            }
        }
    }

    // get the size of the list
    @Override
    public int getItemCount() {
        // A null entry still counts as a row; its bind skips all work and leaves the holder as it
        // was.
        return itemsData.size();
    }

    /**
     * One listener instance serves this adapter, every holder's buttons and every nested adapter
     * built in onBindViewHolder.
     */
    private final MyMealsNewAdapter.OnItemClickListener listener;

    /**
     * Being static, it reaches the activity only through the outer static field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.my_recycler_view_category)
        RecyclerView my_recycler_view_category;
        //add meal views
        @BindView(R.id.view_pager)
        ViewPager view_pager;
        @BindView(R.id.tv_cancel_add_meal)
        TextView tv_cancel_add_meal;
        @BindView(R.id.tv_save_add_meal)
        TextView tv_save_add_meal;
        @BindView(R.id.relative_add_meal1)
        RelativeLayout relative_add_meal1;


        // edit meal views
        @BindView(R.id.relative_edit_meal)
        RelativeLayout relative_edit_meal;
        @BindView(R.id.tv_delete)
        TextView tv_delete;
        @BindView(R.id.tv_kcal_edit)
        TextView tv_kcal_edit;
        @BindView(R.id.tv_title_edit)
        TextView tv_title_edit;
        @BindView(R.id.tv_recipe_edit)
        TextView tv_recipe_edit;
        @BindView(R.id.tv_fat_edit)
        TextView tv_fat_edit;
        @BindView(R.id.tv_carb_edit)
        TextView tv_carb_edit;
        @BindView(R.id.tv_pro_edit)
        TextView tv_pro_edit;
        @BindView(R.id.tv_ferb_edit)
        TextView tv_ferb_edit;
        @BindView(R.id.tv_save)
        TextView tv_save;
        @BindView(R.id.tv_cancel)
        TextView tv_cancel;
        @BindView(R.id.img_product)
        ImageView img_product;
        @BindView(R.id.img_plus)
        ImageView img_plus;
        @BindView(R.id.img_minus)
        ImageView img_minus;
        @BindView(R.id.tv_quantity)
        TextView tv_quantity;

        // common views between add and edit meal layouts
        @BindView(R.id.linear_delivery_time)
        LinearLayout linear_delivery_time;
        @BindView(R.id.img_address_bg)
        ImageView img_address_bg;
        @BindView(R.id.tv_delivered_time)
        TextView tv_delivered_time;
        @BindView(R.id.img_add_meal_bg)
        ImageView img_add_meal_bg;
        @BindView(R.id.card_view_add_meal)
        CardView card_view_add_meal;
        @BindView(R.id.tv_breakfast)
        TextView tv_breakfast;
        @BindView(R.id.my_recycler_view)
        RecyclerView my_recycler_view;
        @BindView(R.id.relative_add_meal)
        RelativeLayout relative_add_meal;
        @BindView(R.id.tv_add_meal)
        TextView tv_add_meal;
        @BindView(R.id.tv_remaining_meals)
        TextView tv_remaining_meals;
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        /**
         * Replaced on each bind of a row that has recipes; otherwise it keeps whatever an earlier
         * row set.
         */
        RecyclerView.Adapter mAdapter;
        /**
         * Set only for add rows; the category adapter of the same bind holds a reference to it.
         */
        AddMealPageNewAdapter mAdapterPage;
        LinearLayoutManager mLayoutManager;
        LinearLayoutManager mLayoutManager1;
        LinearLayoutManager mLayoutManagerCategory;
        RecyclerView.Adapter mAdapterCategory;
        /**
         * Binds the annotated fields to views in the row, gives the recipe strip and the category
         * strip horizontal layout managers, and applies the app fonts. This runs once per holder,
         * while bind runs on every onBindViewHolder.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnifeLite.bind(this, view);
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            mLayoutManager1 = new LinearLayoutManager(act);
            mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

            // category layout manager
            mLayoutManagerCategory = new LinearLayoutManager(act);
            mLayoutManagerCategory.setOrientation(LinearLayoutManager.HORIZONTAL);
            my_recycler_view_category.setLayoutManager(mLayoutManagerCategory);
            my_recycler_view_category.setItemAnimator(new DefaultItemAnimator());

            MainActivity.setTextFonts(relative_parent);
            tv_breakfast.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            // A fixed margin in pixels; add rows replace it with the density-based margin.
            view_pager.setPageMargin(40);


        }

        /**
         * Each call replaces the click listeners left by an earlier call, since a view holds one
         * click listener. The listeners capture the editMealPosition and position of this call.
         */
        public void bind(final MyMealsNewAdapter.OnItemClickListener listener, final int editMealPosition, final int position) {

            card_view_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("onClick", "parentPosition -> " + position);
                    listener.onAddMealClick(position, view_pager);
                }
            });

            // cancel the add meal operation
            tv_cancel_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelAddMealClick(editMealPosition, position);
                }
            });

            // save add meal
            tv_save_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSaveAddMealClick(editMealPosition, position, view_pager, my_recycler_view);
                }
            });
            // report the selected alternative meal page. The listener of an earlier bind (edit
            // rows bind twice, and a recycled holder may have shown another row) is dropped first.
            view_pager.clearOnPageChangeListeners();
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pagePosition) {
                    // position is the row index captured by bind, and the pager's page arrives as
                    // pagePosition; onPageScrolled's own position parameter shadows the row index
                    // only inside that method.
                    listener.onPageSelected(pagePosition, position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete and save also hand over this row's recipe strip, which cancel and the
                    // quantity buttons do not.
                    listener.onDeleteClick(editMealPosition, position, my_recycler_view);
                }
            });
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSaveMealClick(editMealPosition, position, my_recycler_view);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelClick(editMealPosition, position);
                }
            });
            img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus and plus only report the indices; this adapter changes no quantity
                    // itself, so the shown value updates only on a later bind.
                    listener.onMinusQuantityClick(editMealPosition, position);
                }
            });

            // The delivery block is wired on every row, though it is only made visible on row 0.
            linear_delivery_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddressClick(editMealPosition, position);
                }
            });
            img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddQuantityClick(editMealPosition, position);
                }
            });

        }
    }
    public interface OnItemClickListener {
        void onAddMealClick(int position);

        void onDeleteClick(int editMealPosition, int position);

        void onEditClick(int editMealPosition, int position);

        void onFavoriteClick(int editMealPosition, int position);

        void onItemClick(int editMealPosition, int position);
    }
}
