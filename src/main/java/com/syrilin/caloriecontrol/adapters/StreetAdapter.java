/*
 * Supplies rows of GetStreets items to a list or dropdown and narrows them by typed text. The
 * constructor stores one list as both the original and the filtered data. getCount, getItem and
 * getView read only the filtered list, while ItemFilter always searches the original list and then
 * swaps in its result and calls notifyDataSetChanged so the view re-reads. Each row shows the
 * English or Arabic title, chosen by the language stored in LanguageSeassionManager.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetStreets;

import java.util.ArrayList;
import java.util.List;

public class StreetAdapter extends BaseAdapter {

    protected static final String TAG = StreetAdapter.class.getSimpleName();
    /**
     * Full list that every filter pass searches; it is not reassigned after construction, so an
     * empty query brings back every street.
     */
    private List<GetStreets> originalData = null;
    /**
     * Rows currently shown; it starts as the same object as originalData and is replaced by each
     * filter result.
     */
    private List<GetStreets> filteredData = null;
    /**
     * Single filter instance, handed out by getFilter so every caller works on the same adapter
     * state.
     */
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater inflater = null;
    FragmentActivity act;
    public static String typeFace;
    public static Typeface tf;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;

    public StreetAdapter(FragmentActivity act, ArrayList<GetStreets> itemsData) {
        this.act = act;
        this.filteredData = itemsData;
        this.originalData = itemsData;
        this.languageSeassionManager = new LanguageSeassionManager(act);
        this.sessionManager = new SessionManager(this.act);
        this.inflater = (LayoutInflater) this.act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return filteredData.get(position);
    }

    /**
     * The id is the position in the filtered list, so one street can get a different id after the
     * text changes.
     */
    public long getItemId(int position) {
        return position;
    }

    // create a view for each row
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            final ViewHolder holder;
            // A view is inflated only when no recycled one is passed in; the holder goes into the
            // tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.multiple_select_list, null);
                holder = new ViewHolder();
                holder.text1 = convertView.findViewById(R.id.tv_title);
                holder.tv_order_id = convertView.findViewById(R.id.tv_order_id);
                holder.img_check = convertView.findViewById(R.id.img_check);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }

            if (getItem(position) != null) {
                holder.text1.setTypeface(MainActivity.tf);
                holder.img_check.setVisibility(View.VISIBLE);
                holder.tv_order_id.setTypeface(MainActivity.tf);

                holder.text1.setTextColor(Color.parseColor("#242b3a"));
                // Every non-null row shows the check icon and hides the order id, so recycled
                // views always end in that state.
                holder.tv_order_id.setVisibility(View.GONE);

                // Only "en", in any letter case, selects the English title; any other stored
                // language shows the Arabic one.
                if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                    holder.text1.setText(filteredData.get(position).getTitleEn());
                } else {
                    holder.text1.setText(filteredData.get(position).getTitleAr());
                }
            }
            return convertView;
        } catch (Exception e) {
            // On any exception the message is logged with the line number of stack frame 2, and
            // control falls through to return null.
            Log.e(TAG + "  getView >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return null;
    }

    class ViewHolder {
        TextView text1;
        TextView tv_order_id;
        ImageView img_check;
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing the query and both titles makes the match case-insensitive; an empty
            // query skips the loop and copies the whole list.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Reading originalData, not filteredData, makes each query start from the full set, so
            // deleting characters widens the result again.
            List<GetStreets> list = originalData;

            int count = list.size();
            final ArrayList<GetStreets> nlist = new ArrayList<>(count);

            if (filterString.length() > 0) {
                for (int i = 0; i < count; i++) {

                    // Substring match on either title: the query "mal" keeps an item whose English
                    // title is "Malik St", because "malik st" contains "mal".
                    if (list.get(i).getTitleEn().toLowerCase().contains(filterString) || list.get(i).getTitleAr().toLowerCase().contains(filterString)) {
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

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; the list must be replaced before
            // notifyDataSetChanged so the view reads the new rows.
            filteredData = (ArrayList<GetStreets>) results.values;
            notifyDataSetChanged();
        }
    }

}
