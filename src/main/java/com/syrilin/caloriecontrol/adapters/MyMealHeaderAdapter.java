/*
 * Lists meal-type headers, each with a localized title, the meals of that type in a nested
 * vertical list, and an optional add-meal panel that pages through alternative menus above a
 * horizontal category strip. isAddEditDeleteAllowed is fixed for the whole adapter and is passed
 * down to the nested MyMealsAdapter. All rows share one MyMealsAdapter.OnItemClickListener, which
 * is also handed to the nested meal, page and category adapters, so every level reports to one
 * handler, and each nested adapter also receives the header's row position. The static act set in
 * the constructor is read again by ViewHolder to build its layout managers.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class MyMealHeaderAdapter extends RecyclerView.Adapter<MyMealHeaderAdapter.ViewHolder> {
    private final MyMealsAdapter.OnItemClickListener listener;
    public static FragmentActivity act;
    private ArrayList<Menu_GetMealTypes> itemsData;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    /**
     * When false, rows hide the add control and show tv_info instead.
     */
    boolean isAddEditDeleteAllowed;

    public MyMealHeaderAdapter(FragmentActivity activity, ArrayList<Menu_GetMealTypes> itemsData, boolean isAddEditDeleteAllowed, MyMealsAdapter.OnItemClickListener listener) {
        act     = activity;
        this.itemsData = itemsData;
        this.isAddEditDeleteAllowed = isAddEditDeleteAllowed;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_meal_header_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The header passes 0 as the meal position and its own row as parentPosition, so the
        // cancel, save and info callbacks always receive 0 as their first argument.
        holder.bind(listener, 0, position);

        if (itemsData.get(position) != null) {
            // Both add controls start hidden on every bind. tv_add_meal appears only when the item
            // asks for it and the adapter allows editing; for example, isShowAddButton true with
            // editing disallowed keeps it hidden.
            holder.relative_add_meal1.setVisibility(View.GONE);
            holder.tv_add_meal.setVisibility(View.GONE);
            if (itemsData.get(position).isShowAddButton() && isAddEditDeleteAllowed)
                holder.tv_add_meal.setVisibility(View.VISIBLE);

            // tv_info is shown exactly when editing is disallowed, independent of the item.
            holder.tv_info.setVisibility(View.GONE);
            if (!isAddEditDeleteAllowed)
                holder.tv_info.setVisibility(View.VISIBLE);

            // For a header in adding mode, a new page adapter and a new category adapter are built
            // on every bind. The category adapter is given that page adapter and its pager along
            // with the header position.
            if (itemsData.get(position).isAddMeal())
            {
                holder.relative_add_meal1.setVisibility(View.VISIBLE);
                holder.mAdapterPage = new AddMealPageAdapter(act, itemsData.get(position).getAlternateMenuList(), position, holder.view_pager, listener);
                holder.mAdapterPage.notifyDataSetChanged();
                holder.view_pager.setAdapter(holder.mAdapterPage);

                holder.mAdapterCategory = new AddMealCategoryAdapter(act, itemsData.get(position).getCategories(), position, holder.my_recycler_view_category, holder.mAdapterPage, listener);
                holder.my_recycler_view_category.setAdapter(holder.mAdapterCategory);
            }

            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_breakfast.setText(itemsData.get(position).getTitleEN());
            } else {
                holder.tv_breakfast.setText(itemsData.get(position).getTitleAR());
            }

            // The nested list stays hidden unless the header has at least one meal; a null or
            // empty list leaves it hidden and keeps whatever adapter it already had.
            holder.my_recycler_view.setVisibility(View.GONE);
            if (itemsData.get(position).getMenuArrayList() != null && itemsData.get(position).getMenuArrayList().size() > 0)
            {
                holder.my_recycler_view.setVisibility(View.VISIBLE);
                // The nested adapter receives this header's tv_add_meal view and the editing flag
                // along with the header position.
                holder.mAdapter = new MyMealsAdapter(act, itemsData.get(position).getMenuArrayList(), position, holder.tv_add_meal, isAddEditDeleteAllowed, listener);
                holder.my_recycler_view.setAdapter(holder.mAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relative_parent)
        RelativeLayout  relative_parent;
        @BindView(R.id.relative_add_meal1)
        RelativeLayout  relative_add_meal1;
        @BindView(R.id.relative_add_meal)
        RelativeLayout  relative_add_meal;
        @BindView(R.id.tv_breakfast)
        TextView        tv_breakfast;
        @BindView(R.id.tv_add_meal)
        TextView        tv_add_meal;
        @BindView(R.id.my_recycler_view)
        RecyclerView    my_recycler_view;
        @BindView(R.id.tv_info)
        TextView        tv_info;

        @BindView(R.id.view_pager)
        ViewPager view_pager;
        @BindView(R.id.tv_cancel_add_meal)
        TextView        tv_cancel_add_meal;
        @BindView(R.id.tv_save_add_meal)
        TextView        tv_save_add_meal;

        @BindView(R.id.my_recycler_view_category)
        RecyclerView    my_recycler_view_category;
        /**
         * Set only during binding: mAdapter when the header has meals, and the page and category
         * adapters when it is in adding mode.
         */
        RecyclerView.Adapter mAdapter, mAdapterCategory;
        AddMealPageAdapter   mAdapterPage;
        LinearLayoutManager  mLayoutManager, mLayoutManagerCategory, mLayoutManager1;

        /**
         * Layout managers are built from the static act, so an adapter must exist before any
         * holder is created. The meal list runs vertically and the category strip horizontally.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeLite.bind(this, itemView);
            mLayoutManager  = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            mLayoutManager1  = new LinearLayoutManager(act);
            mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

            mLayoutManagerCategory  = new LinearLayoutManager(act);
            mLayoutManagerCategory.setOrientation(LinearLayoutManager.HORIZONTAL);
            my_recycler_view_category.setLayoutManager(mLayoutManagerCategory);
            my_recycler_view_category.setItemAnimator(new DefaultItemAnimator());

            MainActivity.setTextFonts(relative_parent);
            tv_breakfast.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            // setPageMargin takes pixels, so adjacent menu pages are separated by a 40 px gap.
            view_pager.setPageMargin(40);

        }

        /**
         * Adding reports only the header position; cancel, save and info report both positions,
         * and save also passes the pager itself.
         */
        public void bind(final MyMealsAdapter.OnItemClickListener listener, final int position, final int parentPosition) {
            tv_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddMealClick(parentPosition);
                }
            });

            tv_cancel_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelAddMealClick(position, parentPosition);
                }
            });

            tv_save_add_meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSaveAddMealClick(position, parentPosition, view_pager);
                }
            });

            tv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoClick(position, parentPosition);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int parentPosition);

        void onDeleteClick(int position, int parentPosition);

        void onEditClick(int position, int parentPosition);

        void onFavoriteClick(int position, int parentPosition);

        void onAddMealClick(int parentPosition);
    }
}
