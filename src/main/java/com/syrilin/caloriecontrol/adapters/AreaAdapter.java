/*
 * Shows a list of areas, each row with a title in the saved language and a check icon, and narrows
 * the rows with a text filter. The constructor stores one list as both the full set and the shown
 * set. getCount, getItem and getView read only the shown set. ItemFilter rebuilds the shown set
 * from the full set on each filter pass, then publishes it and redraws. getView reuses recycled
 * rows through a holder kept in each row's tag.
 */
package com.syrilin.caloriecontrol.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetAreas;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter implements Filterable {

    protected static final String TAG = AreaAdapter.class.getSimpleName();
    public static Typeface tf;
    FragmentActivity act;
    SessionManager sessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * originalData is what every filter pass searches and filteredData is what the list shows;
     * both start as the same list object, and after the first published result filteredData points
     * to a new list.
     */
    private List<GetAreas> originalData = null;
    private List<GetAreas> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater inflater = null;
    public static String typeFace;

    public AreaAdapter(FragmentActivity act, ArrayList<GetAreas> itemsData) {
        this.act = act;
        this.filteredData = itemsData;
        originalData = itemsData;

        languageSeassionManager = new LanguageSeassionManager(act);
        sessionManager = new SessionManager(act);
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return filteredData.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever filtering moves it to
        // another position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        try {
            ViewHolder holder;
            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to reinflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.multiple_select_list, null);

                // Creates a ViewHolder and store references to the children
                // views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text1 = convertView.findViewById(R.id.tv_title);
                holder.tv_order_id = convertView.findViewById(R.id.tv_order_id);
                holder.img_check = convertView.findViewById(R.id.img_check);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Styling is reapplied on every bind because a recycled row keeps whatever settings it
            // had; for a null item the recycled row keeps its previous title.
            if (getItem(position) != null) {
                holder.text1.setTypeface(MainActivity.tf);
                holder.img_check.setVisibility(View.VISIBLE);
                holder.tv_order_id.setTypeface(MainActivity.tf);
                holder.text1.setTextColor(Color.parseColor("#242b3a"));
                holder.tv_order_id.setVisibility(View.GONE);


                // Any saved language other than "en" (case ignored) gets the Arabic title.
                if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                    holder.text1.setText(filteredData.get(position).getTitleEN());
                } else {
                    holder.text1.setText(filteredData.get(position).getTitleAR());
                }
            }

        } catch (Exception e) {
            // Any failure while building the row is logged with a line number read from the
            // current stack trace, and null is returned in place of a view.
            Log.e(TAG + "  getView >> " + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
            return null;
        }

        return convertView;
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a lowercase substring test against both titles, so the constraint "AB"
            // becomes "ab" and matches a title "Cab".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<GetAreas> list = originalData;

            int count = list.size();
            // The list is sized to the full count, the most a pass can keep.
            final ArrayList<GetAreas> nlist = new ArrayList<GetAreas>(count);

            // An empty constraint copies every area, which restores the full list.
            if (filterString.length() > 0) {
                for (int i = 0; i < count; i++) {
                    if (list.get(i).getTitleEN().toLowerCase().contains(filterString) || list.get(i).getTitleAR().toLowerCase().contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }
            } else {
                nlist.addAll(list);
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the UI thread, so the shown list is swapped there and
            // the list redrawn.
            filteredData = (ArrayList<GetAreas>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's child views, found once when the row is inflated and then reused for every
     * later bind.
     */
    class ViewHolder {
        TextView text1;
        TextView tv_order_id;
        ImageView img_check;
    }
}
