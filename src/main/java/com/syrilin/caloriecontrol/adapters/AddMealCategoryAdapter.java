/*
 * Fills a RecyclerView with meal categories. Each row shows a Menu_GetCategories title in English
 * or AR and is highlighted in the primary colour when the category is selected. The adapter does
 * not change selection itself: a row click sends its position, parentPosition,
 * categoryRecyclerView and the given AddMealPageAdapter to
 * MyMealsAdapter.OnItemClickListener.onAddMealCategoryItemClick, and the listener decides what
 * happens. A spacer view is shown on the first and last rows to pad the ends of the list.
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

public class AddMealCategoryAdapter extends RecyclerView.Adapter<AddMealCategoryAdapter.ViewHolder> {
    private ArrayList<Menu_GetCategories> itemsData;
    /**
     * This field is static, so every instance shares the activity passed to the most recently
     * built adapter. onBindViewHolder reads its colours through it.
     */
    public static FragmentActivity act;

    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    /**
     * It is never read for display. It is passed unchanged into every click callback, together
     * with categoryRecyclerView and addMealAdapter, so the listener knows where the click came
     * from.
     */
    int parentPosition;
    AddMealPageAdapter addMealAdapter;
    RecyclerView categoryRecyclerView;
    private final MyMealsAdapter.OnItemClickListener listener;

    public AddMealCategoryAdapter(FragmentActivity act, ArrayList<Menu_GetCategories> itemsData, int parentPosition, RecyclerView categoryRecyclerView, AddMealPageAdapter addMealAdapter, MyMealsAdapter.OnItemClickListener listener) {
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
         * The annotated views are bound first, because the font and background calls that follow
         * use relative_parent. setTextFonts then applies the app fonts under relative_parent and
         * its background is cleared.
         */
        public ViewHolder(View parent) {
            super(parent);
            ButterKnifeLite.bind(this, parent);
            MainActivity.setTextFonts(relative_parent);
            relative_parent.setBackgroundColor(Color.TRANSPARENT);
        }
        public void bind(final MyMealsAdapter.OnItemClickListener listener, final int position, final int parentPosition, final RecyclerView categoryRecyclerView, final AddMealPageAdapter addMealAdapter) {
            // The click listener is replaced on every bind, so a reused holder always reports the
            // position it was most recently bound to.
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddMealCategoryItemClick(position, parentPosition, categoryRecyclerView, addMealAdapter);
                }
            });
        }
    }

    @Override
    public AddMealCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meal_model_row, null);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(AddMealCategoryAdapter.ViewHolder holder, int position) {
        holder.bind(listener, position, parentPosition, categoryRecyclerView, addMealAdapter);
        // Background and text colour are reset before the selection check because a reused holder
        // may still carry the highlight from an earlier row.
        if (itemsData.get(position) != null) {

            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_title.setText(itemsData.get(position).getTitleEN());
            } else {
                holder.tv_title.setText(itemsData.get(position).getTitleAR());
            }

            holder.relative_content.setBackgroundColor(Color.WHITE);
            holder.tv_title.setTextColor(act.getResources().getColor(R.color.textColor));


            if (itemsData.get(position).isSelected()) {
                holder.tv_title.setTextColor(Color.WHITE);
                holder.relative_content.setBackgroundColor(act.getResources().getColor(R.color.colorPrimary));
            }

            // The spacer is hidden first so a reused end row loses it. In a list of 5, only
            // positions 0 and 4 show it, and a one-item list shows it once, at position 0.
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
