/*
 * Fills the outer level of a three-level menu, one page per subscription date, each holding a
 * vertical list of meal-type groups. On each bind it passes the date's meal types through
 * GlobalFunctions.getMenuCategoryItems and builds a new FoodSwipeHeaderAdapter from the result.
 * The page position and the shared click listener are passed down so a dish tap can name its date.
 */
package com.syrilin.caloriecontrol.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class FoodMenuSwipeAdapter extends RecyclerView.Adapter<FoodMenuSwipeAdapter.SliderViewHolder> {
    FragmentActivity act;
    LanguageSeassionManager languageSeassionManager;
    ArrayList<GetSubcriptionDates> itemData;
    /**
     * Never called here; it is passed through FoodSwipeHeaderAdapter to the dish cards, which
     * invoke it.
     */
    FoodMenuGridAdapter.OnItemClickListener onItemClickListener;

    public FoodMenuSwipeAdapter(FragmentActivity act, ArrayList<GetSubcriptionDates> itemData, FoodMenuGridAdapter.OnItemClickListener onItemClickListener) {
        this.act = act;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.itemData = itemData;
        this.onItemClickListener = onItemClickListener;
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.my_recycler_view)
        RecyclerView my_recycler_view;

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;

        RecyclerView.Adapter mAdapter;
        LinearLayoutManager mLayoutManager;

        /**
         * The layout manager is made once per holder, while the inner adapter is replaced on every
         * bind.
         */
        public SliderViewHolder(View view) {
            super(view);
            ButterKnifeLite.bind(this, view);
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(relative_parent);
        }
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sliderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_menu_grid_header_row, parent, false);
        return new SliderViewHolder(sliderView);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        if (itemData.get(position) != null) {
            // Both views are hidden first so a recycled page cannot keep showing another date's
            // list; the title stays hidden on every bind of a non-null date.
            viewHolder.tv_title.setVisibility(View.GONE);
            viewHolder.my_recycler_view.setVisibility(View.GONE);

            if (itemData.get(position).getMealTypesArrayList().size() > 0) {
                viewHolder.my_recycler_view.setVisibility(View.VISIBLE);
                // This page position becomes parentHeaderPosition in every click reported from
                // inside it.
                viewHolder.mAdapter = new FoodSwipeHeaderAdapter(act, GlobalFunctions.getMenuCategoryItems(itemData.get(position).getMealTypesArrayList()), position, onItemClickListener);
                viewHolder.my_recycler_view.setAdapter(viewHolder.mAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }
}
