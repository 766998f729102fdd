/*
 * Lists customer addresses in a RecyclerView, each row with a coloured swatch, the address title
 * and a tinted switch. onBindViewHolder picks the colour from the row position: rows 0 to 4 each
 * get their own colour and background, later rows the default, and the swatch's tag records the
 * chosen background resource so the listener, which receives the swatch, can read it. Active
 * addresses are drawn at full opacity with the switch checked, inactive ones faded. Row and switch
 * clicks are forwarded to the listener with the row position.
 */
package com.syrilin.caloriecontrol.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetCustomerAddress;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder>  {

    private final OnItemClickListener listener;
    /**
     * Static, so all instances share it and it holds the activity from the most recent constructor
     * call; the colour lookups in onBindViewHolder resolve against it.
     */
    public static FragmentActivity act;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    private ArrayList<GetCustomerAddress> itemsData;
    boolean isUpdateAddress;

    /**
     * onItemClick gets the swatch view along with the position, so the caller can read the
     * background resource id kept in its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ImageView img_address_color);
        void onSwitchClick(int position);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.img_address_color)
        ImageView img_address_color;
        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.tv_address)
        TextView tv_address;
        @BindView(R.id.switch_color)
        SwitchCompat switch_color;
        /**
         * Fonts are applied once per holder here, not on each bind.
         */
        public ViewHolder(View v) {
            super(v);
            ButterKnifeLite.bind(this, v);
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * Listeners are replaced on every bind and capture the position passed in, so a recycled
         * holder reports the row it currently shows.
         */
        public void bind(final OnItemClickListener listener, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position,img_address_color);
                }
            });
            switch_color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSwitchClick(position);
                }
            });

        }

    }

    // Constructor of the class
    public AddressListAdapter(FragmentActivity act,ArrayList<GetCustomerAddress> itemsData,boolean isUpdateAddress, OnItemClickListener listener ) {
        AddressListAdapter.act = act;
        this.itemsData=itemsData;
        this.isUpdateAddress=isUpdateAddress;
        languageSeassionManager=new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager=new SessionManager(AddressListAdapter.act);
    }

    // get the size of the list
    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    // specify the row layout file
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_row,null);
        return new ViewHolder(v);
    }

    // load data in each row element
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)  {
        holder.bind(listener,position);
        if(itemsData.get(position)!=null) {
            // The switch is hidden on every bind, yet its tint and checked state are still set
            // below.
            holder.switch_color.setVisibility(View.GONE);
            holder.tv_address.setText(itemsData.get(position).getTitle());
            // Two states, unchecked then checked; the thumb and track arrays follow the same order
            // and length because ColorStateList pairs states and colours by index.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}, // checked
            };

            int[] thumbColors = new int[]{
                    Color.WHITE,
                    Color.WHITE,
            };

            // unchecked track is the address colour at 30% alpha, checked is the full colour
            int[] trackColors = new int[]{
                    Color.parseColor("#4D"+String.format("%06x", ContextCompat.getColor(act, R.color.address_default) & 0x00ffffff)),
                    act.getResources().getColor(R.color.address_default),
            };

            // Defaults first: any position of 5 or more keeps the address_default colour and
            // background, and positions 0 to 4 override both below.
            holder.img_address_color.setBackgroundResource(R.drawable.address_default_bg);
            // The tag mirrors the background resource id set just above; every branch below
            // updates the two together so they stay matched.
            holder.img_address_color.setTag(R.drawable.address_default_bg);
            if(position==0){
                // The 0x00ffffff mask drops the colour's alpha byte, the rest is written as six
                // hex digits and prefixed with 4D, so a colour 0xFF123456 becomes "#4D123456";
                // each branch repeats this pattern.
                trackColors = new int[]{
                        Color.parseColor("#4D"+String.format("%06x", ContextCompat.getColor(act, R.color.address1) & 0x00ffffff)),
                        act.getResources().getColor(R.color.address1),
                };
                holder.img_address_color.setBackgroundResource(R.drawable.address_bg1);
                holder.img_address_color.setTag(R.drawable.address_bg1);
            }
            else if(position==1){
                trackColors = new int[]{
                        Color.parseColor("#4D"+String.format("%06x", ContextCompat.getColor(act, R.color.address2) & 0x00ffffff)),
                        act.getResources().getColor(R.color.address2),
                };
                holder.img_address_color.setBackgroundResource(R.drawable.address_bg2);
                holder.img_address_color.setTag(R.drawable.address_bg2);
            }
            else if(position==2){
                trackColors = new int[]{
                        Color.parseColor("#4D"+String.format("%06x", ContextCompat.getColor(act, R.color.address3) & 0x00ffffff)),
                        act.getResources().getColor(R.color.address3),
                };
                holder.img_address_color.setBackgroundResource(R.drawable.address_bg3);
                holder.img_address_color.setTag(R.drawable.address_bg3);
            }
            else if(position==3){
                trackColors = new int[]{
                        Color.parseColor("#4D"+String.format("%06x", ContextCompat.getColor(act, R.color.address4) & 0x00ffffff)),
                        act.getResources().getColor(R.color.address4),
                };
                holder.img_address_color.setBackgroundResource(R.drawable.address_bg4);
                holder.img_address_color.setTag(R.drawable.address_bg4);
            }
            else if(position==4){
                trackColors = new int[]{
                        Color.parseColor("#4D"+String.format("%06x", ContextCompat.getColor(act, R.color.address5) & 0x00ffffff)),
                        act.getResources().getColor(R.color.address5),
                };
                holder.img_address_color.setBackgroundResource(R.drawable.address_bg5);
                holder.img_address_color.setTag(R.drawable.address_bg5);
            }
            // The thumb is tinted white in both states; the track takes the unchecked and checked
            // colours chosen above.
            DrawableCompat.setTintList(DrawableCompat.wrap(holder.switch_color.getThumbDrawable()), new ColorStateList(states, thumbColors));
            DrawableCompat.setTintList(DrawableCompat.wrap(holder.switch_color.getTrackDrawable()), new ColorStateList(states, trackColors));
            // Checked state and both alphas are reset to the inactive look on every bind before
            // the isActive check, so a recycled row from an active address does not keep full
            // opacity.
            holder.switch_color.setChecked(false);
            holder.img_address_color.setAlpha((float) 0.3);
            holder.tv_address.setAlpha((float) 0.3);
            if(itemsData.get(position).isActive()){
                holder.img_address_color.setAlpha(1);
                holder.tv_address.setAlpha(1);
                holder.switch_color.setChecked(true);
            }
        }

    }

}
