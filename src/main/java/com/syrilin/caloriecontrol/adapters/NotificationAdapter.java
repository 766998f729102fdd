/*
 * Shows each GetAllMessages entry as a row with its title and reports taps and long presses by
 * position through OnItemClickListener. onBindViewHolder attaches the handlers first, then sets
 * the text. As in the other adapters, the activity sits in a static field that the latest
 * constructor overwrites.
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
import com.syrilin.caloriecontrol.models.GetAllMessages;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    public static FragmentActivity act;
    private ArrayList<GetAllMessages> itemsData;
    LanguageSeassionManager languageSeassionManager;
    private final NotificationAdapter.OnItemClickListener listener;
    SessionManager sessionManager;

    public NotificationAdapter(FragmentActivity act, ArrayList<GetAllMessages> itemsData, NotificationAdapter.OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row root's layout_ attributes are ignored and the layout manager
        // supplies default params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_row, null);
        return new NotificationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        holder.bind(listener, position);

        // Get the data model based on position
        if (itemsData.get(position) != null) {
            // The title is wrapped in a font tag and parsed as HTML, so any markup inside the
            // title is rendered too. The text is drawn in #000000 unless inner markup sets another
            // color. A null title becomes the text "null" through string concatenation.
            holder.tv_message.setText(Html.fromHtml("<font color=\"#000000\">" + itemsData.get(position).getTitle() + "</font>"));
        }
    }

    @Override
    public int getItemCount() {
        // itemsData must not be null; it is the caller's list, not a copy.
        return itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.tv_message)
        TextView tv_message;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnifeLite.bind(this, convertView);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * Both handlers are replaced on each bind and report the position captured at that bind.
         */
        public void bind(OnItemClickListener listener, int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
            relative_parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClick(position);
                    // Returning true consumes the long press, so the click handler does not also
                    // fire for the same touch.
                    return true;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onLongClick(int position);
    }
}
