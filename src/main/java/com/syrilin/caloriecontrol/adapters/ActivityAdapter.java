/*
 * Supplies list rows from a list of Config_Activitytypes, one row per entry, showing each entry's
 * English or AR title according to the language stored by LanguageSeassionManager. getView
 * inflates multiple_select_list only when there is no row to reuse, keeps its three child views in
 * a ViewHolder stored as the row's tag, and then restyles and fills the row for the requested
 * position.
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
import com.syrilin.caloriecontrol.models.Config_Activitytypes;

import java.util.ArrayList;

public class ActivityAdapter extends BaseAdapter{
    FragmentActivity act ;
    private LayoutInflater inflater = null;

    ArrayList<Config_Activitytypes> data;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;
    public static String typeFace;
    public static Typeface tf = null;

    protected static final String TAG = ActivityAdapter.class.getSimpleName();
    /**
     * Both session managers and the inflater are built from the given activity, so it must be
     * non-null, and the adapter keeps a reference to it for its whole lifetime.
     */
    public ActivityAdapter(FragmentActivity act, ArrayList<Config_Activitytypes> data) {
        this.act = act;
        this.data = data;
        languageSeassionManager = new LanguageSeassionManager(this.act);
        sessionManager = new SessionManager(this.act);
        inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        try{
            ViewHolder vh ;
            // A null view means the list has no row to reuse. Otherwise the holder saved with
            // setTag is read back, so findViewById runs only once per inflated row.
            if (vi == null) {

                vi = inflater.inflate(R.layout.multiple_select_list, null);
                vh = new ViewHolder();

                vh.text1 = vi.findViewById(R.id.tv_title);
                vh.tv_order_id = vi.findViewById(R.id.tv_order_id);
                vh.img_check = vi.findViewById(R.id.img_check);

                vi.setTag(vh);
            } else {
                vh = (ViewHolder) vi.getTag();
            }
            if (getItem(position) != null) {

                vh.text1.setTypeface(MainActivity.tf);
                vh.img_check.setVisibility(View.VISIBLE);

                vh.tv_order_id.setTypeface(MainActivity.tf);

                vh.text1.setTextColor(Color.parseColor("#242b3a"));
                vh.tv_order_id.setVisibility(View.GONE);

                // Any language value other than "en" (case ignored) falls back to the AR title.
                if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                    vh.text1.setText(data.get(position).getTitleEN());
                } else {
                    vh.text1.setText(data.get(position).getTitleAR());
                }

            }
            return vi;
        }catch (Exception e){
            // Any exception while building the row is logged with its message and a line number
            // taken from the current stack trace, and null is returned in place of a row.
            Log.e(TAG + "  getView >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());

            return null;
        }
    }


    class ViewHolder {
        TextView text1;
        TextView tv_order_id;
        ImageView img_check;
    }
}
