/*
 * Shows the durations of one diet type as rows of day count and price, and turns a tap on a row
 * into a call to the shared OnItemClickListener. On each bind the holder first gets a fresh click
 * handler. That handler carries the package and diet type positions fixed at construction, the
 * row's own position, and the outer list and expand label. Only then is the text filled in.
 * OnItemClickListener is the one callback type that both this list and the diet-type list above it
 * pass around.
 */
package com.syrilin.caloriecontrol.adapters;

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
import com.syrilin.caloriecontrol.models.Subscriptions;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the prices of one diet type, one row per duration. A tap reports the package, the diet
 * type and the price positions, with the package's nested list and title.
 */
public class SubscriptionPriceAdapter extends RecyclerView.Adapter<SubscriptionPriceAdapter.ViewHolder> {

    /**
     * Static and shared by every instance; onBindViewHolder reads its strings from it, so rows use
     * whichever activity the latest instance was built with.
     */
    public static FragmentActivity act;
    private ArrayList<Subscriptions.Prices> itemsData;
    /**
     * This value and typePosition stay fixed for the whole list: which package, and which diet
     * type within it, these prices belong to.
     */
    private int subscriptionPosition;
    private int typePosition;
    private RecyclerView recyclerView;
    private TextView tv_expand;

    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    private final SubscriptionPriceAdapter.OnItemClickListener listener;

    public SubscriptionPriceAdapter(FragmentActivity act, ArrayList<Subscriptions.Prices> itemsData, int subscriptionPosition, int typePosition, RecyclerView recyclerView, TextView tv_expand, SubscriptionPriceAdapter.OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        this.subscriptionPosition = subscriptionPosition;
        this.typePosition = typePosition;
        this.recyclerView = recyclerView;
        this.tv_expand = tv_expand;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_price_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Bound before the null check, so even a row whose entry is null reports its positions
        // when tapped.
        holder.bind(listener, subscriptionPosition, typePosition, position, recyclerView, tv_expand);
        if (itemsData.get(position) != null) {

            // the duration in days and its price in KD
            holder.tv_days.setText(itemsData.get(position).getDays() + " " + act.getString(R.string.DaysLabel));
            // Up to three decimals with trailing zeros dropped, and English digits and decimal
            // point whatever the app language: 2.5 shows "2.5", 12.0 shows "12", 7.125 shows
            // "7.125", each followed by a space and the R.string.KD text.
            holder.tv_price.setText(new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.ENGLISH)).format(itemsData.get(position).getPrice()) + " " + act.getString(R.string.KD));
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;

        @BindView(R.id.tv_days)
        TextView tv_days;

        @BindView(R.id.tv_price)
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeLite.bind(this, itemView);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * Replaces the row's click listener on every bind; otherwise a recycled holder would
         * report the positions of the row it showed before.
         */
        public void bind(final SubscriptionPriceAdapter.OnItemClickListener listener, final int subscriptionPosition, final int typePosition, final int pricePosition, final RecyclerView recyclerView, final TextView tv_expand) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the positions captured at bind time, not ones read from the holder
                    // when the tap happens.
                    listener.onSelectSubClick(subscriptionPosition, typePosition, pricePosition, recyclerView, tv_expand);
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * subscriptionPosition, typePosition and pricePosition index, in turn, the package list,
         * that package's diet types and that type's prices.
         */
        void onSelectSubClick(int subscriptionPosition, int typePosition, int pricePosition, RecyclerView recyclerView, TextView tv_expand);

        /**
         * Unlike onSelectSubClick, this gets a single position together with the list and its
         * label.
         */
        void onExpand(int position, RecyclerView recyclerView, TextView tv_expand);
    }
}
