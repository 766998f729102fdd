/*
 * Displays each GetOffers entry as a banner image row and reports taps by position through
 * OnItemClickListener. On bind, the adapter attaches the click handler, fixes the image height to
 * the placeholder bitmap's height, then loads the banner with Picasso or falls back to the
 * placeholder. The activity is held statically, so the activity of the last adapter constructed
 * serves the rows of every instance.
 */
package com.syrilin.caloriecontrol.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetOffers;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {
    /**
     * Shared by all instances; used for resources and as the Picasso context while binding.
     */
    public static FragmentActivity act;
    private ArrayList<GetOffers> itemsData;
    LanguageSeassionManager languageSeassionManager;
    private final OffersAdapter.OnItemClickListener listener;
    SessionManager sessionManager;

    public OffersAdapter(FragmentActivity act, ArrayList<GetOffers> itemsData, OffersAdapter.OnItemClickListener listener) {
        this.act = act;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(this.act);
    }

    @Override
    public OffersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row root's layout_ attributes are ignored and the layout manager
        // supplies default params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offers_row, null);
        return new OffersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OffersAdapter.ViewHolder holder, int position) {
        // The handler is attached before the null check, so a null entry still reports taps while
        // keeping the previous row's image.
        holder.bind(listener, position);

        // Get the data model based on position
        if (itemsData.get(position) != null) {
            // Every banner box takes the pixel height of the offers_noimg bitmap, so loaded and
            // placeholder images match and fit() has a size to scale to. The drawable must be a
            // BitmapDrawable or the cast throws.
            holder.img_offers.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.offers_noimg)).getBitmap().getHeight();
            // getImage() must not be null; an empty string skips the load and shows the
            // placeholder in place of a recycled row's banner. Unlike the meal rows, no corner
            // transform is applied.
            if(itemsData.get(position).getImage().length()>0){
                // The placeholder shows during the load and stays on failure; fit().centerCrop()
                // fills the view and crops the overflow.
                Picasso.with(act).load(itemsData.get(position).getImage())
                        .placeholder(R.drawable.offers_noimg)
                        .error(R.drawable.offers_noimg)
                        .fit().centerCrop()
                        .into(holder.img_offers);
            } else {
                Picasso.with(act).cancelRequest(holder.img_offers);
                holder.img_offers.setImageResource(R.drawable.offers_noimg);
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
        @BindView(R.id.img_offer)
        ImageView img_offers;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnifeLite.bind(this, convertView);
            // The root layout goes to MainActivity.setTextFonts once per holder, when it is
            // created, not on each bind.
            MainActivity.setTextFonts(relative_parent);
        }

        /**
         * Replaces the row's click handler on each bind, capturing that bind's position.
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
