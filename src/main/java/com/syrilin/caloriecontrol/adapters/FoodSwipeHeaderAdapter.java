/*
 * Fills the middle menu level: each row is one meal type, a bold title in the saved language above
 * a three-column grid of dishes. It inflates the same row layout as FoodMenuSwipeAdapter but
 * reconfigures the inner list in the holder constructor. Each bind creates a FoodMenuGridAdapter
 * from the meal type's dishes. That adapter gets the date index given at construction and this
 * row's index, so a click names the date, meal type and dish.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class FoodSwipeHeaderAdapter extends RecyclerView.Adapter<FoodSwipeHeaderAdapter.SliderViewHolder> {
    FragmentActivity act;
    LanguageSeassionManager languageSeassionManager;
    ArrayList<Menu_GetMealTypes> itemData;
    /**
     * Index of the date page in FoodMenuSwipeAdapter that this adapter belongs to.
     */
    int parentHeaderPosition;
    FoodMenuGridAdapter.OnItemClickListener onItemClickListener;

    public FoodSwipeHeaderAdapter(FragmentActivity act, ArrayList<Menu_GetMealTypes> itemData, int parentHeaderPosition, FoodMenuGridAdapter.OnItemClickListener onItemClickListener) {
        this.act = act;
        this.parentHeaderPosition = parentHeaderPosition;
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
        GridLayoutManager mLayoutManager;

        public SliderViewHolder(View view) {
            super(view);
            ButterKnifeLite.bind(this, view);
            // Three columns, matching the card width of one 3.3th of the screen in
            // FoodMenuGridAdapter.
            mLayoutManager = new GridLayoutManager(act, 3);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            MainActivity.setTextFonts(relative_parent);
            tv_title.setTypeface(MainActivity.tfBold, Typeface.BOLD);

            // These params replace the layout's own so the grid wraps its content and sits below
            // the title; the margins and padding are raw pixels, not density-scaled units.
            RelativeLayout.LayoutParams gridParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            gridParam.setMargins(30, 0, 10, 0);
            gridParam.addRule(RelativeLayout.BELOW, R.id.tv_title);

            my_recycler_view.setLayoutParams(gridParam);
            my_recycler_view.setPadding(0, 0, 0, 30);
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
            // Resetting the height to wrap content lets a recycled row resize to this meal type's
            // grid; requestLayout makes the changed params take effect.
            viewHolder.relative_parent.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.relative_parent.requestLayout();
            // Any saved language other than "en" (case ignored) gets the Arabic title.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                viewHolder.tv_title.setText(itemData.get(position).getTitleEN());
            } else {
                viewHolder.tv_title.setText(itemData.get(position).getTitleAR());
            }

            // Hidden first so a recycled row cannot show another meal type's grid when this one
            // has no dishes.
            viewHolder.my_recycler_view.setVisibility(View.GONE);
            if (itemData.get(position).getMenuArrayList().size() > 0) {
                viewHolder.my_recycler_view.setVisibility(View.VISIBLE);
                // A new grid adapter is built on every bind, with this row's position as
                // parentPosition.
                viewHolder.mAdapter = new FoodMenuGridAdapter(act, itemData.get(position).getMenuArrayList(), parentHeaderPosition, position, onItemClickListener);
                viewHolder.my_recycler_view.setAdapter(viewHolder.mAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }
}
