/*
 * Feeds a list of GetTitles to a list view, one text row per entry. Each row's text is picked by
 * the language stored in LanguageSeassionManager. Rows are recycled through a ViewHolder kept in
 * the view's tag, and each item's id is its position.
 */
package com.syrilin.caloriecontrol.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.GetTitles;

import java.util.ArrayList;

/**
 * List adapter for the title picker. Each row shows one title in the current language.
 */
public class TitleAdapter extends BaseAdapter {
    FragmentActivity act;
    private LayoutInflater inflater = null;

    ArrayList<GetTitles> data;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;

    protected static final String TAG = TitleAdapter.class.getSimpleName();

    public TitleAdapter(FragmentActivity act, ArrayList<GetTitles> data) {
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
        // Ids are plain positions, so an entry's id changes whenever entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        try {
            ViewHolder vh;
            // A row is inflated only when the list view has none to reuse; its TextView is looked
            // up once and kept in the tag for later binds.
            if (vi == null) {

                vi = inflater.inflate(R.layout.title_row, null);
                vh = new ViewHolder();

                vh.text1 = vi.findViewById(R.id.tv_title);

                vi.setTag(vh);
            } else {
                vh = (ViewHolder) vi.getTag();
            }
            if (getItem(position) != null) {

                // Font and color are set on every bind, not only on inflate, so a reused row
                // always ends up with them.
                vh.text1.setTypeface(MainActivity.tf);
                vh.text1.setTextColor(Color.parseColor("#242b3a"));

                // Only "en", in any case, shows the English title; every other stored value, "ar"
                // included, shows the Arabic one.
                if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                    vh.text1.setText(data.get(position).getTitleEn());
                } else {
                    vh.text1.setText(data.get(position).getTitleAr());
                }

            }
            return vi;
        } catch (Exception e) {
            // Any failure while building the row is logged under a tag holding a line number read
            // from the thread's stack, and null goes back to the list view.
            Log.e(TAG + "  getView >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());

            return null;
        }
    }


    class ViewHolder {
        TextView text1;
    }
}
