/*
 * Lists Customer_GetAttributeList entries as striped rows of date, weight and weight change, and
 * reports row taps by position through OnItemClickListener. onBindViewHolder attaches the tap
 * handler, writes the three texts, colors the change by its sign and picks the stripe from whether
 * the position is even or odd. The activity is stored statically and supplies the KGLabel string.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetAttributeList;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {
    public static FragmentActivity act;
    private ArrayList<Customer_GetAttributeList> itemsData;
    LanguageSeassionManager languageSeassionManager;
    private final ProgressAdapter.OnItemClickListener listener;
    SessionManager sessionManager;

    public ProgressAdapter(FragmentActivity act, ArrayList<Customer_GetAttributeList> itemsData, ProgressAdapter.OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ProgressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row root's layout_ attributes are ignored and the layout manager
        // supplies default params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_row, null);
        return new ProgressAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgressAdapter.ViewHolder holder, int position) {
        holder.bind(listener, position);

        // Get the data model based on position
        if (itemsData.get(position) != null) {
            // The date string is shown exactly as the model returns it, with no formatting.
            holder.tv_date.setText(itemsData.get(position).getAttributesDate());

            // A weight of 72.5 shows as "72.5 " followed by the KGLabel string; the change is
            // formatted the same way.
            holder.tv_weight.setText(itemsData.get(position).getWeight()+" "+act.getString(R.string.KGLabel));
            holder.tv_weight_diff.setText(itemsData.get(position).getWeightDeff()+" "+act.getString(R.string.KGLabel));
            // The check looks for a "-" anywhere in the text: "-1.5" gets #29A141, while "2" and
            // "0" get #F6001C. getWeightDeff() must not be null. Both branches set a color, so a
            // recycled row never keeps the previous row's color.
            if(itemsData.get(position).getWeightDeff().contains("-"))
                holder.tv_weight_diff.setTextColor(Color.parseColor("#29A141"));
            else
                holder.tv_weight_diff.setTextColor(Color.parseColor("#F6001C"));

            // Even positions get a white background and odd ones the header_grey_bg drawable:
            // position 0 is white, 1 uses the drawable, 2 is white. Both branches set a
            // background, so recycled rows show the right stripe.
            if(position%2 == 0){
                holder.linear_header.setBackgroundColor(Color.WHITE);
            }else{
                holder.linear_header.setBackgroundResource(R.drawable.header_grey_bg);
            }
        }

    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.linear_header)
        LinearLayout linear_header;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_weight)
        TextView tv_weight;
        @BindView(R.id.tv_weight_diff)
        TextView tv_weight_diff;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnifeLite.bind(this, convertView);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * Replaces the click handler on each bind; the tap reports the position captured at that
         * bind.
         */
        public void bind(OnItemClickListener listener, int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
