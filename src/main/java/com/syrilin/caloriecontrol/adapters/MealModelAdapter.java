/*
 * Binds a list of Menu_GetCategories items to meal_model_row views in a RecyclerView, showing each
 * localized title and colouring the row by the item's selected flag. Row clicks go to the
 * OnItemClickListener with the position captured at bind time. The tv_temp view appears only on
 * the first and last rows.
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

public class MealModelAdapter extends RecyclerView.Adapter<MealModelAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * Static, so it holds the activity from the most recently constructed MealModelAdapter.
     */
    public static FragmentActivity act;
    private ArrayList<Menu_GetCategories> itemsData;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;


    public MealModelAdapter(FragmentActivity act, ArrayList<Menu_GetCategories> itemsData, OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_model_row, null);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Handlers are attached even when the item is null, since this runs before the null check.
        holder.bind(listener, position);

        if (itemsData.get(position) != null) {
            // "en" in any case picks the English title; every other language value uses the Arabic
            // one.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en"))
                holder.tv_title.setText(itemsData.get(position).getTitleEN());
            else
                holder.tv_title.setText(itemsData.get(position).getTitleAR());

            // Defaults of white background and textColor are restored first so a recycled row
            // loses the previous item's highlight.
            holder.relative_content.setBackgroundColor(Color.WHITE);
            holder.tv_title.setTextColor(act.getResources().getColor(R.color.textColor));
            if (itemsData.get(position).isSelected()) {
                holder.tv_title.setTextColor(Color.WHITE);
                holder.relative_content.setBackgroundColor(act.getResources().getColor(R.color.colorPrimary));

            }

            holder.tv_temp.setVisibility(View.GONE);
            // Example: with 4 items, rows 0 and 3 show tv_temp; with 1 item, row 0 is both first
            // and last and shows it.
            if (position == 0 || position == itemsData.size() - 1) {
                holder.tv_temp.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.relative_content)
        RelativeLayout relative_content;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_temp)
        TextView tv_temp;

        public ViewHolder(View view) {
            super(view);
            ButterKnifeLite.bind(this, view);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * The listener reports the position given at this bind, not the holder's current adapter
         * position.
         */
        public void bind(final OnItemClickListener listener, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
