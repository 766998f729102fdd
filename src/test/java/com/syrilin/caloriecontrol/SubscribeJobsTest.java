/*
 * Walks the new-subscription flow from the drawer through personal information, body data, package
 * price, the medical questions and the women's page, then checks what the service stored for the
 * customer. The helpers chain in order: personalInformation() ends on the body-data screen,
 * bodyData() ends on the package screen, AccountJobsTest's choosePrice() picks a price there, and
 * answer() and answerAll() fill the question list row by row. customer() reads the service's
 * shared state by email under its lock and returns null while no customer has that email. Each
 * refusal test checks both the message and that nothing was stored.
 */
package com.syrilin.caloriecontrol;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.classes.FixControl;
import com.syrilin.caloriecontrol.fragments.AboutUsFragment;
import com.syrilin.caloriecontrol.fragments.CalculateMyCalorieFragment;
import com.syrilin.caloriecontrol.fragments.FoodCalendarFragment;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.LoginFragment;
import com.syrilin.caloriecontrol.fragments.MedicalInfoForWomenFragment;
import com.syrilin.caloriecontrol.fragments.MedicalInfoFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;
import com.syrilin.caloriecontrol.fragments.PersonalInformationFragment;
import com.syrilin.caloriecontrol.fragments.RenewSubscriptionFragment;
import com.syrilin.caloriecontrol.fragments.SubscriptionFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.State;

import static com.syrilin.caloriecontrol.AccountJobsTest.choosePrice;
import static com.syrilin.caloriecontrol.AccountJobsTest.day;
import static com.syrilin.caloriecontrol.AccountJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every test runs at 360 by 800 dp unless it sets its own qualifiers, as the scrolling test does.
 */
@Config(qualifiers = "w360dp-h800dp")
public class SubscribeJobsTest extends AppTest {

    /**
     * The mobile number doubles as the password when the new customer logs in later.
     */
    private static final String EMAIL = "sara@example.com", MOBILE = "66123456";

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void waitForMessage(int message) {
        AccountJobsTest.waitForMessage(activity, message);
    }

    /** Opens a picker list (titles, activity levels) and taps the row reading text. */
    private void pick(int opener, String text) {
        click(opener);
        ListView list = view(R.id.lv);
        // Waits until a row reading text exists in the list, then clicks it at its adapter
        // position. idle() lets the choice reach the screen.
        waitUntil(text, () -> find(list, text) != null);
        View row = find(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    /**
     * Looks the customer up by email under the state's lock. Null means the service has not stored
     * that customer.
     */
    private static State.Customer customer(String email) {
        synchronized (server.state) {
            for (State.Customer c : server.state.customers.values()) if (email.equals(c.email)) return c;
        }
        return null;
    }

    /** From the app's start: drawer "subscription", personal information (with a look at the terms). */
    private void personalInformation(String title, String email) {
        launch();
        waitForScreen(HomeFragment.class);
        click(R.id.list_btn);
        click(R.id.subscription);
        waitForScreen(PersonalInformationFragment.class);
        // Picks a title, fills the fields and ticks the terms. It then opens the terms and comes
        // back, checking that the title and name were kept.
        pick(R.id.card_view_title, title);
        type(R.id.et_name, "Sara Ali");
        type(R.id.et_email, email);
        type(R.id.et_mobile, MOBILE);
        click(R.id.checkbox_terms);
        click(R.id.tv_terms);
        waitForScreen(AboutUsFragment.class);
        waitUntil("the terms", () -> MainActivity.title.getText().toString().equals("Terms and conditions"));
        click(R.id.back);
        waitForScreen(PersonalInformationFragment.class);
        assertEquals(title, text(R.id.tv_title));
        assertEquals("Sara Ali", text(R.id.et_name));
        click(R.id.tv_next);
        waitForScreen(CalculateMyCalorieFragment.class);
    }

    /** Body data: height, weight, wrist, birth date from the date picker, gender and activity level. */
    private void bodyData(boolean female) {
        type(R.id.et_height, "168");
        type(R.id.et_weight, "71.5");
        type(R.id.et_wrist, "15");
        click(R.id.card_view_age);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, shown as 15/05/1990.
        picker.updateDate(1990, 4, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("15/05/1990", text(R.id.tv_dob));
        assertEquals(FixControl.getAge("15/05/1990") + " years", text(R.id.tv_age));
        click(female ? R.id.tv_female : R.id.tv_male);
        pick(R.id.card_view_activity_level, "Moderately active");
        click(R.id.tv_next);
        waitForScreen(SubscriptionFragment.class);
    }

    /** The medical question's row, brought on screen as a user scrolls to it. */
    private View question(int position) {
        RecyclerView questions = view(R.id.my_recycler_view);
        // Scrolls the position into view and idles so the list binds it.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        questions.scrollToPosition(position);
        idle();
        return questions.findViewHolderForAdapterPosition(position).itemView;
    }

    private void answer(int position, boolean yes, String note) {
        click(question(position).findViewById(yes ? R.id.radio_yes : R.id.radio_no));
        // The row is looked up again after the click rather than reused, since a yes answer makes
        // rows grow and scrolling reuses them.
        if (note != null) ((EditText) question(position).findViewById(R.id.et_notes)).setText(note);
    }

    private void answerAll(String firstNote) {
        // Question 0 gets yes with firstNote, and questions 1 to 6 get no, covering all seven.
        answer(0, true, firstNote);
        for (int i = 1; i < 7; i++) answer(i, false, null);
    }

    private void closeDialogWith(String message) {
        assertTrue(dialogText(), dialogText().contains(message));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
    }

    @Test
    public void subscribesAWomanWhoseDaysTheFoodCalendarThenShows() {
        personalInformation("Mrs.", EMAIL);
        bodyData(true);
        // 1200 Kcal Balanced for 20 days, stored below as package code 1 and diet type 1.
        choosePrice(screen().getView(), "1200 Kcal", "Balanced", "20 days");
        waitForScreen(MedicalInfoFragment.class);
        answerAll("nuts");
        click(R.id.tv_next);
        waitForScreen(MedicalInfoForWomenFragment.class);
        // back to the questions and on again: the answers are kept
        click(R.id.back);
        waitForScreen(MedicalInfoFragment.class);
        click(R.id.tv_next);
        waitForScreen(MedicalInfoForWomenFragment.class);
        CheckBox pregnant = view(R.id.radio_pregnant), lactating = view(R.id.radio_lactating);
        assertFalse("nothing ticked for her yet", pregnant.isChecked() || lactating.isChecked());
        click(pregnant);
        type(R.id.et_notes, "due in May");
        click(R.id.tv_submit);
        waitUntil("the confirmation", () -> !dialogText().isEmpty());
        closeDialogWith(activity.getString(R.string.NewSubscriptionMessage));

        State.Customer sara = customer(EMAIL);
        assertEquals("Sara Ali", sara.nameEN);
        // Mrs. is stored as title code 2 and female as gender 2. The man's test expects gender 1.
        assertEquals(2, sara.titleCode);
        assertEquals(2, sara.gender);
        assertEquals("15/05/1990", sara.birthDate);
        State.Measurement body = sara.measurements.get(0);
        assertEquals(168, body.height, 0);
        assertEquals(71.5, body.weight, 0);
        assertEquals(15, body.wrist, 0);
        // Moderately active is stored as activity type 3.
        assertEquals(3, body.activityType);
        // Seven answers: question 0's notes sit under key 1, and the last question's answer sits
        // under key 8.
        assertEquals(7, sara.medicalAnswers.size());
        assertEquals("nuts", sara.medicalAnswers.get(1).notes);
        assertFalse(sara.medicalAnswers.get(8).yes);
        assertTrue(sara.pregnant);
        assertFalse(sara.lactating);
        assertEquals("due in May", sara.womenNotes);
        State.Subscription sub = sara.subscriptions.get(0);
        assertEquals(1, sub.caloriePackageCode);
        assertEquals(1, sub.majorDietTypeCode);
        LocalDate start = LocalDate.now().plusDays(2); // after the one day the menu is locked
        assertEquals(start, sub.days.get(0).date);

        // the app starts again; she logs in with her e-mail and mobile and opens her food calendar
        relaunch();
        click(R.id.my_account_btn);
        waitForScreen(LoginFragment.class);
        type(R.id.et_username, EMAIL);
        type(R.id.et_password, MOBILE);
        click(R.id.tv_login);
        waitUntil("her log-in", () -> !(screen() instanceof LoginFragment));
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        click(R.id.card_view_food_menu);
        waitForScreen(FoodCalendarFragment.class);
        // The days run from start to start plus 19, twenty in all for the 20-day package, so the
        // calendar must show both ends.
        waitUntil("her days", () -> text(R.id.tv_remaining_days).contains(day(start)));
        assertTrue(text(R.id.tv_remaining_days), text(R.id.tv_remaining_days).contains(day(start.plusDays(19))));
    }

    @Test
    public void aManSkipsTheWomensQuestionsOnceEveryQuestionIsAnswered() {
        personalInformation("Mr.", EMAIL);
        bodyData(false);
        choosePrice(screen().getView(), "1500 Kcal", "Low carb", "7 days");
        waitForScreen(MedicalInfoFragment.class);
        // For a man the medical page's button reads submit, as no women's page follows.
        assertEquals(activity.getString(R.string.SubmitLabel), text(R.id.tv_next));
        click(R.id.tv_next);
        // Nothing answered asks for all answers, and a yes with an empty note asks for a note.
        // Neither refusal stores any answer.
        waitForMessage(R.string.AnswerAllQuestionsLabel);
        answerAll("");
        click(R.id.tv_next);
        waitForMessage(R.string.WriteNoteLabel);
        assertTrue(customer(EMAIL).medicalAnswers.isEmpty());

        answer(0, true, "2 hours a week");
        click(R.id.tv_next);
        waitUntil("the confirmation", () -> !dialogText().isEmpty());
        closeDialogWith(activity.getString(R.string.NewSubscriptionMessage));
        State.Customer him = customer(EMAIL);
        assertEquals(1, him.gender);
        assertEquals("2 hours a week", him.medicalAnswers.get(1).notes);
        // The 7-day package is stored as duration 7.
        assertEquals(7, him.subscriptions.get(0).duration);
        relaunch();
        waitForScreen(HomeFragment.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp") // a small phone: scrolling reuses the question rows
    public void eachQuestionKeepsItsOwnAnswerAndNotesWhileTheListScrolls() {
        personalInformation("Mr.", EMAIL);
        bodyData(false);
        choosePrice(screen().getView(), "1500 Kcal", "Low carb", "7 days");
        waitForScreen(MedicalInfoFragment.class);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 7; i++) { // every answer a yes, so the rows grow and scrolling reuses them
            click(question(i).findViewById(R.id.radio_yes));
            EditText notes = question(i).findViewById(R.id.et_notes);
            assertTrue("the notes of question " + i, notes.isShown());
            // Each yes must show the row's notes field. Its text before typing goes into shown,
            // which must be all empty, so a reused row still showing an earlier question's notes
            // fails.
            shown.add(notes.getText().toString());
            notes.setText("note " + i);
        }
        click(R.id.tv_next);
        waitUntil("the confirmation", () -> !dialogText().isEmpty());
        closeDialogWith(activity.getString(R.string.NewSubscriptionMessage));
        // Positions 0 to 6 map to answer keys 1 to 6 and 8, so key 7 is not among them.
        int[] ids = {1, 2, 3, 4, 5, 6, 8};
        for (int i = 0; i < 7; i++) assertEquals("note " + i, customer(EMAIL).medicalAnswers.get(ids[i]).notes);
        assertEquals(java.util.Collections.nCopies(7, ""), shown); // no question showed another's notes
    }

    @Test
    public void eachStepRefusesAMissingField() {
        launch();
        waitForScreen(HomeFragment.class);
        click(R.id.list_btn);
        click(R.id.subscription);
        waitForScreen(PersonalInformationFragment.class);
        // the title list opened and closed without a choice leaves the title empty
        click(R.id.card_view_title);
        waitUntil("the titles", () -> find(view(R.id.lv), "Mr.") != null);
        // Cancel closes the title list without a choice.
        click(view(R.id.tv_cancel));
        type(R.id.et_name, "Sara Ali");
        type(R.id.et_email, EMAIL);
        type(R.id.et_mobile, MOBILE);
        click(R.id.checkbox_terms);
        click(R.id.tv_next);
        waitForMessage(R.string.FillAllFields);
        assertNull(customer(EMAIL));

        // The terms box was ticked earlier, so this click unticks it and next is refused with the
        // must-agree message.
        pick(R.id.card_view_title, "Ms.");
        click(R.id.checkbox_terms);
        click(R.id.tv_next);
        waitForMessage(R.string.MustAgreeFirst);
        assertNull(customer(EMAIL));

        // Ticking it again lets the step pass, which stores the customer. The body-data step then
        // refuses the missing wrist and birth date without adding a measurement.
        click(R.id.checkbox_terms);
        click(R.id.tv_next);
        waitForScreen(CalculateMyCalorieFragment.class);
        type(R.id.et_height, "168");
        type(R.id.et_weight, "71.5");
        click(R.id.tv_next);
        waitForMessage(R.string.FillAllFields);
        assertTrue(customer(EMAIL).measurements.isEmpty());
    }

    @Test
    public void aPackageOverlappingTheCustomersDaysIsRefused() {
        personalInformation("Ms.", "demo@example.com"); // the demo customer, subscribed from today for 20 days
        bodyData(true);
        choosePrice(screen().getView(), "1200 Kcal", "Balanced", "7 days");
        // The new package overlaps those days and is refused. The screen stays, and no second
        // subscription is stored.
        waitForMessage(R.string.OverlapingErrorLabel);
        assertTrue(screen() instanceof SubscriptionFragment);
        assertEquals(1, customer("demo@example.com").subscriptions.size());
    }

    /** Renew: a price tapped while the customer's details are missing (the service answers none) is refused. */
    @Test
    public void aRenewPriceTappedWithoutTheCustomersDetailsIsRefused() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        synchronized (server.state) {
            // Removing the demo customer (code 57) after log-in leaves the service without details
            // for the renew request.
            server.state.customers.remove(57);
        }
        click(R.id.card_view_renew_subscription);
        waitForScreen(RenewSubscriptionFragment.class);
        choosePrice(screen().getView(), "1500 Kcal", "Low carb", "7 days");
        waitForMessage(R.string.OperationFailed);
        assertTrue(screen() instanceof RenewSubscriptionFragment);
    }

    @Test
    public void bodyDataComesBackAndIsSentAgainAsChanged() {
        personalInformation("Ms.", EMAIL);
        bodyData(true);
        // Going back shows the body data as entered, with the female option's text still white.
        click(R.id.back);
        waitForScreen(CalculateMyCalorieFragment.class);
        assertEquals("15/05/1990", text(R.id.tv_dob));
        assertEquals("Moderately active", text(R.id.tv_activity_level));
        assertEquals("71.5", text(R.id.et_weight));
        assertEquals(android.graphics.Color.WHITE, ((TextView) view(R.id.tv_female)).getCurrentTextColor());
        // Changing only the weight sends a second measurement, index 1, with the new weight and
        // the other values as before. Gender and birth date stay the same.
        type(R.id.et_weight, "70");
        click(R.id.tv_next);
        waitForScreen(SubscriptionFragment.class);
        State.Customer her = customer(EMAIL);
        State.Measurement again = her.measurements.get(1);
        assertEquals(70, again.weight, 0);
        assertEquals(168, again.height, 0);
        assertEquals(3, again.activityType);
        assertEquals(2, her.gender);
        assertEquals("15/05/1990", her.birthDate);
    }

    @Test
    public void ageCountsWholeYearsFromTheBirthDate() {
        LocalDate today = LocalDate.now();
        // A birth date exactly 30 years ago gives 30. One day later the birthday is still ahead,
        // giving 29. An empty date gives an empty age.
        assertEquals("30", FixControl.getAge(day(today.minusYears(30))));
        assertEquals("29", FixControl.getAge(day(today.minusYears(30).plusDays(1))));
        assertEquals("", FixControl.getAge(""));
    }
}
