/*
 * Binds each diet type of one subscription package to a row with its title and a nested vertical
 * list of prices. For every row it builds a SubscriptionPriceAdapter and hands down the package
 * position, the row's own position, the outer list, the expand label and the one shared click
 * listener. This lets a tap on a price be traced back to its package, diet type and price. The
 * activity sits in a static field, which the static view holder reads when it sets up each nested
 * list.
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

/**
 * Lists the diet types of one subscription package, each with its nested list of prices.
 */
public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.ViewHolder> {

    /**
     * Static, so every instance of this adapter shares the activity given to the newest
     * constructor; the static ViewHolder can only reach the activity through this field.
     */
    public static FragmentActivity act;
    private ArrayList<Subscriptions.MajorDietType> itemsData;
    /**
     * Position of this package in the caller's package list; the same for every row and passed
     * unchanged to each price list.
     */
    private int subscriptionPosition;
    /**
     * Not used for drawing here; this outer list and tv_expand are only handed down so the click
     * listener receives them.
     */
    private RecyclerView recyclerView;
    private TextView tv_expand;

    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    private final SubscriptionPriceAdapter.OnItemClickListener listener;

    public SubscriptionListAdapter(FragmentActivity act, ArrayList<Subscriptions.MajorDietType> itemsData, int subscriptionPosition, RecyclerView recyclerView, TextView tv_expand, SubscriptionPriceAdapter.OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        this.subscriptionPosition = subscriptionPosition;
        this.recyclerView = recyclerView;
        this.tv_expand = tv_expand;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_list_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null entry leaves a recycled row showing whatever title and price list it was last
        // bound with.
        if (itemsData.get(position) != null) {

            // show the diet type title
            holder.tv_title.setText(itemsData.get(position).getTitle());

            // The price list reports this package's position and this diet type's position, with
            // the package's own list and title.
            holder.mAdapter = new SubscriptionPriceAdapter(act, itemsData.get(position).getPrices(), subscriptionPosition, position, recyclerView, tv_expand, listener);
            // A new price adapter is attached on every bind, so a recycled row never keeps the
            // prices of the diet type it held before.
            holder.my_recycler_view.setAdapter(holder.mAdapter);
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

        RecyclerView.Adapter mAdapter;
        LinearLayoutManager mLayoutManager;

        public ViewHolder(View itemView) {
            super(itemView);
            // The @BindView fields stay unset until this call, so it must run before the font and
            // typeface lines that use them.
            ButterKnifeLite.bind(this, itemView);
            MainActivity.setTextFonts(relative_parent);
            // Runs after setTextFonts(relative_parent), so any typeface that call gives the title
            // is replaced by the bold one.
            tv_title.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            // Each nested list gets its vertical layout manager once, when the holder is made;
            // later binds only swap its adapter.
            mLayoutManager = new LinearLayoutManager(act);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
