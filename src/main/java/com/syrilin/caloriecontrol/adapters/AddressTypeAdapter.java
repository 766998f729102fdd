/*
 * Shows address types as a tappable RecyclerView list that reuses the notification_row layout, one
 * title per row with a forward icon at its end. A row click passes only its position to the
 * listener; the adapter keeps no selection of its own.
 */
package com.syrilin.caloriecontrol.adapters;

import android.text.Html;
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
import com.syrilin.caloriecontrol.models.AddressType;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class AddressTypeAdapter extends RecyclerView.Adapter<AddressTypeAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * Static, so every instance shares the activity from the latest constructor call; it is also
     * used to create the session manager.
     */
    public static FragmentActivity act;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    private ArrayList<AddressType> itemsData ;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.tv_message)
        TextView tv_message;
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        public ViewHolder(View v) {
            super(v);
            ButterKnifeLite.bind(this, v);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * The click listener is replaced on each bind and captures the given position, so recycled
         * holders report their current row.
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

    // Constructor of the class
    public AddressTypeAdapter(FragmentActivity act, ArrayList<AddressType> itemsData, OnItemClickListener listener ) {
        AddressTypeAdapter.act = act;
        this.itemsData=itemsData;
        languageSeassionManager=new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager=new SessionManager(AddressTypeAdapter.act);
    }

    // get the size of the list
    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    // specify the row layout file
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row,null);
        return new ViewHolder(v);
    }

    // load data in each row element
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)  {
        holder.bind(listener,position);
        if(itemsData.get(position)!=null) {
            // The title is wrapped in a font tag with a fixed hex colour and parsed by
            // Html.fromHtml, so any markup inside the title is interpreted as well.
            holder.tv_message.setText(Html.fromHtml("<font color=\"#000000\">" + itemsData.get(position).getTitle() + "</font>"));
            // The icon goes in the end slot at its intrinsic size; the zero ids leave the other
            // three sides without a drawable.
            holder.tv_message.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.forward_icon,0);
        }

    }

}
