/*
 * Lists a customer's appointments, each row showing a visit time and a status in English or Arabic
 * depending on the session language, with the status coloured by its code. Rows report taps
 * through OnItemClickListener by position, and the adapter only displays the
 * GetAllCustomerAppointments items it is given.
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
import com.syrilin.caloriecontrol.models.GetAllCustomerAppointments;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class MyAppointmentAdapter extends RecyclerView.Adapter<MyAppointmentAdapter.ViewHolder> {
    private final OnItemClickListener listener;
    /**
     * Static and assigned by every constructor call, so it holds the activity of the adapter made
     * last.
     */
    public static FragmentActivity act;
    private ArrayList<GetAllCustomerAppointments> itemsData;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;

    public MyAppointmentAdapter(FragmentActivity activity, ArrayList<GetAllCustomerAppointments> itemsData, OnItemClickListener listener) {
        act     = activity;
        this.itemsData = itemsData;
        // getLang is called on this manager at every bind, so each row reads the stored language
        // at the moment it is bound.
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_appointment_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(listener, position);

        if (itemsData.get(position) != null) {
            // Only a language code equal to "en", ignoring case, selects the English strings; any
            // other value shows the Arabic ones.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                holder.tv_date.setText(itemsData.get(position).getVisitTimeStringEN());
                holder.tv_status.setText(itemsData.get(position).getStatusEN());
            } else {
                holder.tv_date.setText(itemsData.get(position).getVisitTimeStringAR());
                holder.tv_status.setText(itemsData.get(position).getStatusAR());
            }
            // Red is applied first on every bind so that a recycled row that was green does not
            // keep that colour. Only status 1 turns it green; for example, status 0 or 2 stays
            // red.
            holder.tv_status.setTextColor(Color.parseColor("#f10b0b"));
            if (itemsData.get(position).getStatus() == 1)
                holder.tv_status.setTextColor(Color.parseColor("#38a22b"));
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relative_parent)
        RelativeLayout  relative_parent;
        @BindView(R.id.tv_date_label)
        TextView        tv_date_label;
        @BindView(R.id.tv_date)
        TextView        tv_date;
        @BindView(R.id.tv_status_label)
        TextView        tv_status_label;
        @BindView(R.id.tv_status)
        TextView        tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeLite.bind(this, itemView);
            MainActivity.setTextFonts(relative_parent);
            // These are set after setTextFonts, so the bold typeface is the last one applied to
            // the two labels.
            tv_date_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_status_label.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }

        public void bind(final OnItemClickListener listener, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time.
                    listener.onItemClick(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
