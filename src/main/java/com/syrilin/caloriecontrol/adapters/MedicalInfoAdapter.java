/*
 * Shows a list of yes/no medical questions, each with a notes field, and reports row taps, chosen
 * answers and typed notes back through OnItemClickListener by row position. onBindViewHolder
 * resets a recycled row, refills its notes and marks the stored answer with drawables, while
 * ViewHolder.bind attaches fresh listeners for that row. The adapter never changes the MedicalInfo
 * items itself; the listener receives each answer or note, and a row shows it only after the row
 * is bound again. The outer scroll view and the notes field split touch handling so the field can
 * scroll its own text.
 */
package com.syrilin.caloriecontrol.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.MedicalInfo;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.util.ArrayList;

public class MedicalInfoAdapter extends RecyclerView.Adapter<MedicalInfoAdapter.ViewHolder> {
    private final OnItemClickListener listener;
    /**
     * Static and assigned by every constructor call, so it holds the activity of the adapter made
     * last.
     */
    public static FragmentActivity act;
    /**
     * Kept as the caller's list, not a copy, so changes the caller makes appear after a notify
     * call.
     */
    private ArrayList<MedicalInfo> itemsData;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;

    public MedicalInfoAdapter(FragmentActivity activity, ArrayList<MedicalInfo> itemsData, OnItemClickListener listener) {
        act     = activity;
        this.itemsData = itemsData;
        languageSeassionManager = new LanguageSeassionManager(act);
        this.listener = listener;
        sessionManager = new SessionManager(act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_info_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // bind runs first, so holder.notesWatcher is already this row's new watcher when the
        // refill below detaches and re-attaches it.
        holder.bind(listener, position);

        if (itemsData.get(position) != null) {
            // Defaults for a recycled row, which the answered state below overrides: the notes
            // card is hidden and both answer drawables are unselected. For example, an item
            // answered yes shows the card and the selected yes drawable, one answered no keeps the
            // card hidden and marks no, and an unanswered item leaves both unmarked.
            holder.card_view_name.setVisibility(View.GONE);
            holder.radio_yes.setButtonDrawable(R.drawable.info_check_unsel);
            holder.radio_no.setButtonDrawable(R.drawable.info_check_unsel);
            holder.et_notes.setHint(itemsData.get(position).getNoteHint());
            // The notes field shows this item's notes, not those of the question this holder
            // showed before. The watcher is off meanwhile, so the refill reports nothing, and a
            // field that already shows them (rebound while typing) is left alone.
            if (!holder.et_notes.getText().toString().equals(itemsData.get(position).getNotes())) {
                holder.et_notes.removeTextChangedListener(holder.notesWatcher);
                holder.et_notes.setText(itemsData.get(position).getNotes());
                holder.et_notes.addTextChangedListener(holder.notesWatcher);
            }
            if (itemsData.get(position).isAnswered())
            {
                if (itemsData.get(position).isYes())
                {
                    holder.card_view_name.setVisibility(View.VISIBLE);
                    holder.radio_yes.setButtonDrawable(R.drawable.info_check_sel);
                }
                else {
                    holder.radio_no.setButtonDrawable(R.drawable.info_check_sel);
                }
            }

            holder.tv_question.setText(itemsData.get(position).getQuestion());
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relative_parent)
        RelativeLayout relative_parent;
        @BindView(R.id.card_view_name)
        CardView        card_view_name;
        @BindView(R.id.tv_question)
        TextView        tv_question;
        @BindView(R.id.radio_yes)
        RadioButton     radio_yes;
        @BindView(R.id.radio_no)
        RadioButton     radio_no;
        @BindView(R.id.radio_group)
        RadioGroup      radio_group;
        @BindView(R.id.et_notes)
        EditText        et_notes;
        @BindView(R.id.scroll_view)
        ScrollView      scroll_view;
        /**
         * The watcher currently attached to et_notes, kept so that bind and onBindViewHolder can
         * detach exactly this instance.
         */
        TextWatcher     notesWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeLite.bind(this, itemView);
            MainActivity.setTextFonts(relative_parent);
            et_notes.setMovementMethod(new ScrollingMovementMethod());
            // Let the outer scroll view handle touches, but let the notes field scroll itself
            scroll_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    et_notes.getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false lets the scroll view go on handling the event in its usual
                    // way.
                    return false;
                }
            });
            et_notes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    et_notes.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false leaves cursor placement and text scrolling to the field
                    // itself.
                    return false;
                }
            });
        }

        /**
         * Every callback carries the position passed here, which is the adapter position at the
         * time this row was bound.
         */
        public void bind(final OnItemClickListener listener, final int position) {
            relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            // A recycled holder still has the previous question's choice checked, and a tap on a
            // checked button reports nothing. It is cleared with no listener attached, so no
            // answer is reported for it; the drawables set in onBindViewHolder show the answer.
            radio_group.setOnCheckedChangeListener(null);
            radio_group.clearCheck();
            radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is the view id of the button that became checked, so the listener
                    // receives a view id rather than a yes or no value.
                    listener.onAnswerClick(position, checkedId);
                }
            });

            // Only this bind's watcher may report, or typing would also go to the questions this
            // recycled holder showed before.
            et_notes.removeTextChangedListener(notesWatcher);
            notesWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires after every edit with the whole current text rather than the change,
                    // so the listener receives the full note on each keystroke.
                    listener.onAddNotesClick(position, s.toString());
                }
            };
            et_notes.addTextChangedListener(notesWatcher);

        }
    }

    /**
     * Callbacks to the hosting screen, each keyed by row position: a row tap, an answer choice and
     * the current notes text.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onAnswerClick(int position, int checkID);

        void onAddNotesClick(int position, String notes);
    }
}
