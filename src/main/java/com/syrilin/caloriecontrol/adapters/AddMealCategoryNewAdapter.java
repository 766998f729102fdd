/*
 * Renders Menu_GetCategories entries as meal_model_new_row rows. Each row is titled in English or
 * AR according to the stored language and highlighted in the primary colour when its entry is
 * selected. It follows AddMealCategoryAdapter but works with MyMealsNewAdapter.OnItemClickListener
 * and AddMealPageNewAdapter: a row click passes the row position, parentPosition,
 * categoryRecyclerView and addMealAdapter to onAddMealCategoryItemClick, and the listener owns any
 * change to selection. The first and last rows show an extra spacer view.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Menu_GetCategories;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class AddMealCategoryNewAdapter extends RecyclerView.Adapter<AddMealCategoryNewAdapter.ViewHolder> {
    private ArrayList<Menu_GetCategories> itemsData;
    /**
     * This field is static, so all instances share whichever activity the latest constructor
     * received. Colour lookups in onBindViewHolder go through it.
     */
    public static FragmentActivity act;

    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    int parentPosition;
    AddMealPageNewAdapter addMealAdapter;
    RecyclerView categoryRecyclerView;
    /**
     * The listener is set once. bind only captures it, so a null listener would fail only when a
     * row is clicked.
     */
    private final MyMealsNewAdapter.OnItemClickListener listener;

    public AddMealCategoryNewAdapter(FragmentActivity act, ArrayList<Menu_GetCategories> itemsData, int parentPosition, RecyclerView categoryRecyclerView, AddMealPageNewAdapter addMealAdapter, MyMealsNewAdapter.OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        this.parentPosition = parentPosition;
        this.addMealAdapter = addMealAdapter;
        this.categoryRecyclerView = categoryRecyclerView;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        this.sessionManager = new SessionManager(this.act);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.relative_content)
        RelativeLayout relative_content;

        @BindView(R.id.tv_temp)
        TextView tv_temp;


        /**
         * ButterKnifeLite.bind must run before relative_parent is used. The fonts are then applied
         * to every view under relative_parent, and its background is made transparent.
         */
        public ViewHolder(View parent) {
            super(parent);
            ButterKnifeLite.bind(this, parent);
            MainActivity.setTextFonts(relative_parent);
            relative_parent.setBackgroundColor(Color.TRANSPARENT);
        }
        public void bind(final MyMealsNewAdapter.OnItemClickListener listener, final int position, final int parentPosition, final RecyclerView categoryRecyclerView, final AddMealPageNewAdapter addMealAdapter) {
            // Each bind installs a new listener that captures the current position, so a reused
            // holder never reports the position it had before.
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddMealCategoryItemClick(position, parentPosition, categoryRecyclerView, addMealAdapter);
                }
            });
        }
    }

    @Override
    public AddMealCategoryNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meal_model_new_row, null);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(AddMealCategoryNewAdapter.ViewHolder holder, int position) {
        // The click listener is attached before the null check, so a null entry still gives a
        // clickable row whose text and colours are left as they were.
        holder.bind(listener, position, parentPosition, categoryRecyclerView, addMealAdapter);
        if (itemsData.get(position) != null) {

            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_title.setText(itemsData.get(position).getTitleEN());
            } else {
                holder.tv_title.setText(itemsData.get(position).getTitleAR());
            }

            // White background and normal text colour are restored on every bind, so a highlighted
            // row that is reused does not stay highlighted.
            holder.relative_content.setBackgroundColor(Color.WHITE);
            holder.tv_title.setTextColor(act.getResources().getColor(R.color.textColor));


            if (itemsData.get(position).isSelected()) {
                holder.tv_title.setTextColor(Color.WHITE);
                holder.relative_content.setBackgroundColor(act.getResources().getColor(R.color.colorPrimary));
            }

            // The spacer is reset to hidden, then shown only at the ends. For 3 categories,
            // positions 0 and 2 get it and position 1 does not.
            holder.tv_temp.setVisibility(View.GONE);

            // add temp view at start and end of recycler view
            if (position == 0 || position == itemsData.size() -1) {
                holder.tv_temp.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
