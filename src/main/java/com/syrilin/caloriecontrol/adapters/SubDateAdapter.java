/*
 * Shows each subscription date as a three-part tile (weekday, day, month) in a RecyclerView and
 * reports taps by position through OnItemClickListener. onBindViewHolder rewrites the stored
 * dd/MM/yyyy string into English weekday, day and month words, resets the tile colours, then
 * paints the tile whose item is selected with the primary colour. The selected flag is read from
 * the items, so the caller changes it and rebinds to move the highlight.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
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
import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SubDateAdapter extends RecyclerView.Adapter<SubDateAdapter.ViewHolder> {

    /**
     * Static, so each constructor call replaces the activity that every instance uses for colour
     * resources.
     */
    public static FragmentActivity act;
    private ArrayList<GetSubcriptionDates> itemsData;
    private final OnItemClickListener listener;

    LanguageSeassionManager languageSeassionManager;

    SessionManager sessionManager;

    public SubDateAdapter(FragmentActivity act, ArrayList<GetSubcriptionDates> itemsData, OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_date_row, null);
        return new ViewHolder(v);
    }

    // This method will display data with view in recyclerview
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The click listener is attached before the null check, so even a null item's tile reports
        // its position when tapped.
        holder.bind(listener, position);
        if (itemsData.get(position) != null) {

            // Locale.ENGLISH keeps the weekday and month names English, so the output is always
            // three space-separated words: abbreviated weekday, two-digit day, abbreviated month.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM", Locale.ENGLISH);

            // If parsing fails the string stays empty, split yields one part, and the three texts
            // keep whatever the recycled holder last showed.
            String date = "";
            try {
                date = format.format(formatter.parse(itemsData.get(position).getSubDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String dateParts[] = date.split(" ");
            if (dateParts.length > 2) {
                holder.tv_title.setText(dateParts[0]);
                holder.tv_title1.setText(dateParts[1]);
                holder.tv_title2.setText(dateParts[2]);
            }

            // reset the colours, then highlight the selected date
            holder.relative_content.setBackgroundColor(Color.WHITE);
            // Without this reset a recycled holder that last showed the selected date would keep
            // its white text and primary background.
            holder.tv_title.setTextColor(act.getResources().getColor(R.color.textColor1));
            holder.tv_title1.setTextColor(act.getResources().getColor(R.color.textColor1));
            holder.tv_title2.setTextColor(act.getResources().getColor(R.color.textColor1));

            if (itemsData.get(position).isSelected()) {

                holder.tv_title.setTextColor(Color.WHITE);
                holder.tv_title1.setTextColor(Color.WHITE);
                holder.tv_title2.setTextColor(Color.WHITE);
                holder.relative_content.setBackgroundColor(act.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Fields are filled by ButterKnifeLite from the BindView ids; the constructor then applies the
     * app fonts and makes the middle line, the day number, bold.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_title1)
        TextView tv_title1;

        @BindView(R.id.tv_title2)
        TextView tv_title2;

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;

        @BindView(R.id.relative_content)
        RelativeLayout relative_content;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeLite.bind(this, itemView);
            MainActivity.setTextFonts(relative_parent);
            tv_title1.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }

        /**
         * Called on every bind, so the listener is replaced and the captured position is the one
         * from the most recent bind.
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
