/*
 * Lists subscriptions as collapsible headers, each holding a nested vertical RecyclerView of its
 * calorie packages shown through SubscriptionListAdapter. A tap on a header's card calls onExpand
 * on the shared SubscriptionPriceAdapter.OnItemClickListener with the header position, the child
 * list and the title. Expansion itself comes from the data: onBindViewHolder shows the child list
 * with a down arrow only for items whose isSelected is true, and otherwise hides it behind a
 * forward arrow. The same listener is also passed into every child adapter.
 */
package com.syrilin.caloriecontrol.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Subscriptions;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class SubscriptionHeaderAdapter extends RecyclerView.Adapter<SubscriptionHeaderAdapter.ViewHolder> {

    /**
     * Static, so the static ViewHolder constructor can build its LinearLayoutManager from it. Each
     * adapter construction replaces it, so it must be set before the first holder is created.
     */
    public static FragmentActivity act;
    private ArrayList<Subscriptions> itemsData;

    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    private final SubscriptionPriceAdapter.OnItemClickListener listener;

    public SubscriptionHeaderAdapter(FragmentActivity act, ArrayList<Subscriptions> itemsData, SubscriptionPriceAdapter.OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_header_row, null);
        return new ViewHolder(v);
    }

    // This method will display data with view in recyclerview
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only parentPosition, the child list and the title are read by bind; the two zeros fill
        // parameters it ignores.
        holder.bind(listener, position, 0, 0, holder.my_recycler_view, holder.tv_title);
        if (itemsData.get(position) != null) {

            // show the subscription title
            holder.tv_title.setText(itemsData.get(position).getTitle());

            // A new child adapter is built on every bind, so a recycled holder always shows the
            // packages of the subscription now at this position.
            holder.mAdapter = new SubscriptionListAdapter(act, itemsData.get(position).getCaloriePackages(), position, holder.my_recycler_view, holder.tv_title, listener);
            holder.my_recycler_view.setAdapter(holder.mAdapter);

            holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.renew_forward_arrow, 0);
            // Collapsed with a forward arrow by default; the selected branch below reopens it,
            // which keeps recycled holders from staying expanded.
            holder.my_recycler_view.setVisibility(View.GONE);

            if (itemsData.get(position).isSelected()) {

                holder.my_recycler_view.setVisibility(View.VISIBLE);
                holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.renew_dowen_arrow, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.my_recycler_view)
        RecyclerView my_recycler_view;

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;

        @BindView(R.id.card_view)
        CardView card_view;

        /**
         * Replaced on each bind by the nested SubscriptionListAdapter for the bound subscription.
         */
        RecyclerView.Adapter mAdapter;
        LinearLayoutManager mLayoutManager;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeLite.bind(this, itemView);
            MainActivity.setTextFonts(relative_parent);
            // Each holder gets its own vertical layout manager, because a RecyclerView cannot
            // share one with another list.
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
        }

        /**
         * Only the card tap is wired here; position and itemPosition are not read, and
         * parentPosition is captured as it was at the most recent bind.
         */
        public void bind(final SubscriptionPriceAdapter.OnItemClickListener listener, final int parentPosition, final int position, final int itemPosition, final RecyclerView child_recycler_view, final TextView tv_title) {
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExpand(parentPosition, child_recycler_view, tv_title);
                }
            });
        }
    }
}
