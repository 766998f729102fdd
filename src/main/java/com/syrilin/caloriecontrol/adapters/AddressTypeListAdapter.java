/*
 * Supplies address-type rows to an AdapterView using the multiple_select_list layout, showing each
 * type's title beside a check image. getView inflates a row only when no recycled view is offered,
 * caching its child views in a ViewHolder stored as the view's tag, and otherwise takes the holder
 * back from the tag. Any exception while building a row is logged and null is returned in place of
 * a view.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.AddressType;

import java.util.ArrayList;

public class AddressTypeListAdapter extends BaseAdapter {
    protected static final String TAG = AddressTypeListAdapter.class.getSimpleName();
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    private LayoutInflater inflater = null;
    FragmentActivity act;
    public static String typeFace;
    public static Typeface tf;
    ArrayList<AddressType> data;

    public AddressTypeListAdapter(FragmentActivity act, ArrayList<AddressType> addressTypeList) {
        this.act = act;
        this.data = addressTypeList;
        languageSeassionManager = new LanguageSeassionManager(this.act);
        sessionManager = new SessionManager(this.act);
        inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids do not stay attached to an item when the list
        // changes.
        return position;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        try {
            View view = vi;
            final ViewHolder holder;
            // A recycled view already carries its ViewHolder in its tag from its first inflation,
            // so findViewById runs once per row view.
            if (vi == null) {
                view = inflater.inflate(R.layout.multiple_select_list, null);
                holder = new ViewHolder();
                holder.text1 = view.findViewById(R.id.tv_title);
                holder.tv_order_id = view.findViewById(R.id.tv_order_id);
                holder.img_check = view.findViewById(R.id.img_check);
                view.setTag(holder);
            } else holder = (ViewHolder) view.getTag();
            if (getItem(position) != null) {
                // Typeface, colour and visibility are set again on every call, so a recycled row
                // keeps nothing from its previous item; the check image is always shown and the
                // order id always hidden.
                holder.text1.setTypeface(MainActivity.tf);
                holder.img_check.setVisibility(View.VISIBLE);
                holder.tv_order_id.setTypeface(MainActivity.tf);
                holder.text1.setTextColor(Color.parseColor("#242b3a"));
                holder.tv_order_id.setVisibility(View.GONE);
                // Both branches set the same getTitle value, so the language setting does not
                // change the text.
                if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                    holder.text1.setText(data.get(position).getTitle());
                } else {
                    holder.text1.setText(data.get(position).getTitle());
                }
            }
            return view;
        } catch (Exception e) {
            // The log tag joins the class name with a line number read from the current thread's
            // stack trace; execution then falls through to return null.
            Log.e(TAG + "  getView >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return null;
    }

    static class ViewHolder {
        TextView text1;
        TextView tv_order_id;
        ImageView img_check;

    }
}
