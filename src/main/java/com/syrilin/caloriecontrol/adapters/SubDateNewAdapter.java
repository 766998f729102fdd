/*
 * Renders subscription dates as tiles in a RecyclerView, in one of two modes chosen at
 * construction by isMyAccount. Each bind parses the dd/MM/yyyy date into weekday, day and month
 * text, resets the colours, applies today's style and then the selected style, so selection
 * decides the final colours. In account mode a status label's background encodes the delivered or
 * edited-by state and whether the date is today or later versus past. Otherwise a heart shows red,
 * or grey when isAddedBefore is true. Taps on the tile or on any of its four texts report the
 * position through OnItemClickListener.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.Date;
import java.util.Locale;

public class SubDateNewAdapter extends RecyclerView.Adapter<SubDateNewAdapter.ViewHolder> {

    /**
     * Static, so each constructor call replaces the activity that every instance uses for colour
     * resources.
     */
    public static FragmentActivity act;
    private ArrayList<GetSubcriptionDates> itemsData;
    private final OnItemClickListener listener;
    /**
     * True selects the status-label mode, false the favourite-heart mode; fixed for the adapter's
     * lifetime.
     */
    boolean isMyAccount = false;
    LanguageSeassionManager languageSeassionManager;

    SessionManager sessionManager;

    public SubDateNewAdapter(FragmentActivity act, ArrayList<GetSubcriptionDates> itemsData, boolean isMyAccount, OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        this.isMyAccount = isMyAccount;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_date_row_new, null);
        return new ViewHolder(v);
    }

    // This method will display data with view in recyclerview
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Attached before the null check, so every tile reports taps whatever its data.
        holder.bind(listener, position);
        if (itemsData.get(position) != null) {

            // Everything sits inside one try, so a ParseException from any parse stops the rest of
            // the bind and leaves colours and labels as the recycled holder had them.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM", Locale.ENGLISH);

                String date = format.format(formatter.parse(itemsData.get(position).getSubDate()));
                String dateParts[] = date.split(" ");
                if (dateParts.length > 2) {
                    holder.tv_title.setText(dateParts[0]);
                    // A trailing space is added after the day number, unlike in SubDateAdapter.
                    holder.tv_title1.setText(dateParts[1] + " ");
                    holder.tv_title2.setText(dateParts[2]);
                }

                // reset the colours, then highlight today and the selected date
                holder.relative_content.setBackgroundColor(Color.WHITE);
                holder.tv_title.setTextColor(act.getResources().getColor(R.color.textColor1));
                holder.tv_title1.setTextColor(act.getResources().getColor(R.color.textColor1));
                holder.tv_title2.setTextColor(act.getResources().getColor(R.color.textColor1));

                // Today's style is applied first; a tile that is both today and selected ends with
                // white text on the primary colour, because the selected block runs after it.
                if (itemsData.get(position).isToday()) {

                    // The drawable background replaces the plain white set just above.
                    holder.relative_content.setBackgroundResource(R.drawable.today_date_bg);
                    holder.tv_title.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    holder.tv_title1.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    holder.tv_title2.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                }

                if (itemsData.get(position).isSelected()) {

                    holder.tv_title.setTextColor(Color.WHITE);
                    holder.tv_title1.setTextColor(Color.WHITE);
                    holder.tv_title2.setTextColor(Color.WHITE);
                    holder.relative_content.setBackgroundColor(act.getResources().getColor(R.color.colorPrimary));
                }

                // account view shows the meal status marker, otherwise the favourite heart

                holder.img_favourite.setVisibility(View.GONE);
                // Both mode views are hidden first, then exactly one is shown, so a recycled
                // holder from the other mode shows nothing stale.
                holder.tv_title3.setVisibility(View.GONE);

                if (isMyAccount){
                    holder.tv_title3.setVisibility(View.VISIBLE);

                    // Delivered takes priority over the edited-by value. An editedBy value other
                    // than 0, 1 or 2 sets no background, so the label keeps its previous one.
                    if (itemsData.get(position).getIsDelivered()) {

                        // Formatting now as dd/MM/yyyy and parsing it back drops the time of day,
                        // so both sides are midnight. For the same calendar date the times are
                        // equal, <= holds, and the current-day drawable is used; only earlier
                        // dates get the "_old" drawable.
                        if (formatter.parse(formatter.format(new Date())).getTime() <= formatter.parse(itemsData.get(position).getSubDate()).getTime()) {
                            holder.tv_title3.setBackgroundResource(R.drawable.delivered_bg_today_meal);
                        } else {
                            holder.tv_title3.setBackgroundResource(R.drawable.delivered_bg_today_meal_old);
                        }

                    } else if (itemsData.get(position).getEditedBy() == 0) {

                        if (formatter.parse(formatter.format(new Date())).getTime() <= formatter.parse(itemsData.get(position).getSubDate()).getTime()) {
                            holder.tv_title3.setBackgroundResource(R.drawable.not_edited_bg_today_meal);
                        } else {
                            holder.tv_title3.setBackgroundResource(R.drawable.not_edited_bg_today_meal_old);
                        }

                    } else if (itemsData.get(position).getEditedBy() == 1) {

                        if (formatter.parse(formatter.format(new Date())).getTime() <= formatter.parse(itemsData.get(position).getSubDate()).getTime()) {
                            holder.tv_title3.setBackgroundResource(R.drawable.edited_by_me_today_meal);
                        } else {
                            holder.tv_title3.setBackgroundResource(R.drawable.edited_by_me_today_meal_old);
                        }

                    } else if (itemsData.get(position).getEditedBy() == 2) {

                        if (formatter.parse(formatter.format(new Date())).getTime() <= formatter.parse(itemsData.get(position).getSubDate()).getTime()) {
                            holder.tv_title3.setBackgroundResource(R.drawable.edited_by_calorie_today_meal);
                        } else {
                            holder.tv_title3.setBackgroundResource(R.drawable.edited_by_calorie_today_meal_old);
                        }
                    }

                    // Today's marker overrides whatever status background was chosen above.
                    if (itemsData.get(position).isToday())
                        holder.tv_title3.setBackgroundResource(R.drawable.today_date_meal);

                }else{
                    holder.img_favourite.setVisibility(View.VISIBLE);
                    // Red is the default; it turns grey only when isAddedBefore is true.
                    holder.img_favourite.setImageResource(R.drawable.heart_red_xs);
                    if (itemsData.get(position).isAddedBefore()){
                        holder.img_favourite.setImageResource(R.drawable.heart_grey_xs);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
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
     * app fonts and makes the day number bold.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_title1)
        TextView tv_title1;

        @BindView(R.id.tv_title2)
        TextView tv_title2;

        @BindView(R.id.tv_title3)
        TextView tv_title3;

        @BindView(R.id.img_favourite)
        ImageView img_favourite;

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
         * The same callback goes on the tile and on all four texts, so a tap on any of them
         * reports the position captured at the most recent bind.
         */
        public void bind(final OnItemClickListener listener, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            tv_title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            tv_title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            tv_title3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

}
