/*
 * Drives the appointment request, notification and contact screens through the real UI and checks
 * both what they show and what the stub server's state holds afterwards. A test starts with
 * openRequestForm or openContactUs, which launch MainActivity only while no controller exists, so
 * one test can move through both forms in a single activity; the appointment path also logs in as
 * the demo customer. Dates go through the real DatePickerDialog and TimePickerDialog, and
 * confirming a date opens the time picker, so pickDate must run right before pickTime. Reads of
 * server.state are done inside synchronized blocks on it, and send lets earlier snackbars time out
 * first so a new message is not queued behind an old one.
 */
package com.syrilin.caloriecontrol;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.syrilin.caloriecontrol.fragments.AboutUsFragment;
import com.syrilin.caloriecontrol.fragments.ContactUsFragment;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;
import com.syrilin.caloriecontrol.fragments.MyAppointmentFragment;
import com.syrilin.caloriecontrol.fragments.NotificationDetailsFragment;
import com.syrilin.caloriecontrol.fragments.NotificationFragment;
import com.syrilin.caloriecontrol.fragments.RequestAppointmentFragment;
import com.syrilin.caloriecontrol.fragments.ShowMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Locale;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 appointments, J20 notifications, J21 contact us, and the form and date rules they rest on. */
public class ContactJobsTest extends AppTest {

    /**
     * The text the appointment field shows: hh and aa give a 12-hour clock, so hour 14 minute 30
     * ends in "02:30 PM" and hour 23 minute 59 in "11:59 PM".
     */
    private static final SimpleDateFormat SHOWN = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);

    @Test
    public void requestsAnAppointmentAndOpensItInMyAppointments() {
        // openRequestForm returns only once the e-mail field holds the profile's address, so the
        // mobile and name checked below were already filled in from the demo customer's profile.
        openRequestForm();
        assertEquals("Sunday to Thursday, 9:00 AM to 5:00 PM", text(R.id.tv_timings));
        assertEquals("55512345", text(R.id.et_mobile));
        assertEquals("Demo Customer", text(R.id.et_subject));
        // Five days ahead keeps clear of the rules for today; atTime leaves seconds and
        // nanoseconds at zero, so the value can be compared exactly with the visitTime the server
        // stored.
        LocalDateTime when = LocalDate.now().plusDays(5).atTime(14, 30);
        pickDate(when.toLocalDate());
        pickTime(14, 30);
        String shown = text(R.id.tv_appointment_date);
        assertTrue(shown, shown.endsWith(" 02:30 PM"));
        send();
        waitForSnackbar("Your appointment request was sent.");
        State.Appointment sent;
        synchronized (server.state) {
            // The seed already holds one appointment (formsRefuseMissingFieldsAndBadEmails checks
            // that count), so the new request is the second entry.
            assertEquals(2, server.state.appointments.size());
            sent = server.state.appointments.get(1);
        }
        assertEquals(57, sent.customerCode);
        assertEquals(when, sent.visitTime);
        assertEquals("demo@example.com", sent.email);

        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        click(R.id.card_view_my_appointment);
        waitForScreen(MyAppointmentFragment.class);
        // row waits until the list has laid out a second child; the new appointment is that row,
        // and its date must read exactly as the form showed it.
        View row = row(1);
        assertEquals(shown, ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        click(row);
        waitForScreen(NotificationDetailsFragment.class);
        // The details screen is the notification one, but reached from My Appointments its title
        // names that list, and the status goes into the title field.
        assertEquals("My Appointments", MainActivity.title.getText().toString());
        assertEquals("Pending", text(R.id.tv_title));
    }

    @Test
    public void listsOpensAndDeletesMessagesAndOpensOneFromALaunchIntent() throws InterruptedException {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        click(R.id.relative_notification);
        waitForScreen(NotificationFragment.class);
        // The first row shows the first seeded message; the second row is then opened, so the
        // details below must come from that one, not the first.
        assertEquals("Welcome to your meal plan", ((TextView) row(0).findViewById(R.id.tv_message)).getText().toString());
        click(row(1));
        waitForScreen(NotificationDetailsFragment.class);
        assertEquals("New recipes this week", text(R.id.tv_title));
        assertTrue(text(R.id.tv_message).startsWith("Try the new baked salmon"));

        click(R.id.back);
        waitForScreen(NotificationFragment.class);
        // A long press asks for confirmation in a dialog; idle lets it show before its texts are
        // read.
        row(0).performLongClick();
        idle();
        assertTrue(dialogText().contains("Do you want to delete this notification?"));
        click(dialogView(R.id.tv_yes));
        // The adapter count drops to one only after the deletion has gone through; the server copy
        // is then checked to have lost the same message.
        waitUntil("the deletion", () -> ((RecyclerView) view(R.id.my_recycler_view)).getAdapter().getItemCount() == 1);
        assertEquals("New recipes this week", ((TextView) row(0).findViewById(R.id.tv_message)).getText().toString());
        int left;
        synchronized (server.state) {
            State.Customer demo = server.state.customers.get(57);
            assertEquals(1, demo.messages.size());
            // The code of the message left is put in the "Id" extra of a fresh launch, which must
            // open straight onto its details.
            left = demo.messages.get(0).code;
        }

        controller.pause().stop().destroy();
        launch(new Intent(Intent.ACTION_MAIN).putExtra("Id", String.valueOf(left)));
        waitForScreen(NotificationDetailsFragment.class);
        assertEquals("New recipes this week", text(R.id.tv_title));
        // Stopping and restarting the same activity replays the lifecycle with the same intent;
        // the loop idles for two seconds of wall time so a second opening would have time to
        // happen, and a single back-stack entry shows the details were pushed only once.
        controller.pause().stop().restart().resume();
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; idle()) Thread.sleep(20);
        assertEquals("the message opens once", 1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void showsTheContactDetailsSendsAMessageAndOpensCallsMailLinksAndTheMap() {
        // No log-in in this test, so the message sent below carries customer code 0; openContactUs
        // waits until the website field is filled, so the details are loaded before they are read.
        openContactUs();
        assertEquals("22000000", text(R.id.tv_phone1));
        assertEquals("99000000", text(R.id.tv_mobile1));
        assertEquals("info@mealplan.example", text(R.id.tv_mail));

        click(R.id.tv_phone1);
        // assertStarted takes the next started intent from the shadow, so each click is checked
        // against its own intent, in click order.
        assertStarted(Intent.ACTION_DIAL, "tel:22000000");
        click(R.id.tv_mobile);
        assertStarted(Intent.ACTION_DIAL, "tel:99000000");
        click(R.id.tv_mail);
        // The mail link starts a chooser, so the mailto intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@mealplan.example", mail.getData().getSchemeSpecificPart());

        // Web links open in the app's AboutUsFragment web view; assertOpensPage checks the loaded
        // address and returns with Back, so the next link starts from the contact screen again.
        assertOpensPage(R.id.tv_website, "https://www.mealplan.example");
        assertOpensPage(R.id.img_instagram, "https://social.example/instagram/mealplan");

        click(R.id.img_map);
        waitForScreen(ShowMapFragment.class);
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda and waitUntil idles the looper until it arrives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("the map", () -> map[0] != null);
        assertEquals(29.3375, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(48.0761, map[0].getCameraPosition().target.longitude, 1e-9);
        click(R.id.tv_done);
        // Done starts a driving route to the same latitude and longitude the camera is centred on.
        assertStarted(Intent.ACTION_VIEW, "http://maps.google.com/maps?daddr=29.3375,48.0761&mode=driving");
        click(R.id.back);
        waitForScreen(ContactUsFragment.class);

        fillContactForm("visitor@example.com", "Visitor", "55500000", "When do deliveries start?");
        send();
        waitForSnackbar("Your message was sent.");
        // A sent message takes the user back to the home screen.
        waitForScreen(HomeFragment.class);
        synchronized (server.state) {
            assertEquals(1, server.state.contactMessages.size());
            State.ContactMessage sent = server.state.contactMessages.get(0);
            // Joining the five fields with "|" checks them in one assertion and shows all of them
            // when it fails.
            assertEquals("visitor@example.com|Visitor|55500000|When do deliveries start?|0",
                    sent.email + "|" + sent.name + "|" + sent.telephone + "|" + sent.message + "|" + sent.customerCode);
        }
    }

    /** Both forms refuse a missing field and a bad e-mail with their messages and send nothing. */
    @Test
    public void formsRefuseMissingFieldsAndBadEmails() {
        // Nothing is picked yet: the profile fills the other fields but the date stays empty,
        // which is enough for the missing-field message.
        openRequestForm();
        send();
        waitForSnackbar("Please fill in all the fields.");
        pickDate(LocalDate.now().plusDays(1));
        pickTime(10, 0);
        ((EditText) view(R.id.et_email)).setText("demo@example");
        send();
        waitForSnackbar("The email address is invalid.");
        assertTrue(screen() instanceof RequestAppointmentFragment);

        openContactUs();
        // A message of only a space counts as missing.
        fillContactForm("visitor@example.com", "Visitor", "55500000", " ");
        send();
        waitForSnackbar("Please fill in all the fields.");
        // An address without "@" is refused even though every field is filled.
        fillContactForm("visitor.example.com", "Visitor", "55500000", "Hello");
        send();
        waitForSnackbar("The email address is invalid.");
        assertTrue(screen() instanceof ContactUsFragment);
        synchronized (server.state) {
            assertEquals(0, server.state.contactMessages.size());
            // The one appointment is the seed's, so neither form sent anything.
            assertEquals(1, server.state.appointments.size());
        }
    }

    /** Today can be booked for a later hour; an hour already past leaves the date empty. */
    @Test
    public void appointmentTimeRulesForToday() {
        openRequestForm();
        // Midnight today has already passed, so confirming it leaves the field empty rather than
        // showing a time.
        pickDate(LocalDate.now());
        pickTime(0, 0);
        assertEquals("", text(R.id.tv_appointment_date));
        pickDate(LocalDate.now());
        pickTime(23, 59);
        // A Calendar for now with only hour and minute set keeps today's date, and the format
        // drops seconds, so it yields exactly the text the field shows.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        assertEquals(SHOWN.format(c.getTime()), text(R.id.tv_appointment_date));
        send();
        waitForSnackbar("Your appointment request was sent.");
        synchronized (server.state) {
            assertEquals(LocalDate.now().atTime(23, 59), server.state.appointments.get(1).visitTime);
        }
    }

    /** A user who leaves with Back before the service answers stays where they went; the request is kept. */
    @Test
    public void aReplyAfterTheUserLeftLeavesThemWhereTheyWent() {
        openRequestForm();
        pickDate(LocalDate.now().plusDays(3));
        pickTime(11, 0);
        // quiet lets earlier snackbars expire; sendAndLeave holds the server's lock while it taps
        // send and Back, so the answer can only come after the user has left.
        quiet();
        sendAndLeave(R.id.tv_send);
        // The late reply must not move the user off the screen they went back to.
        assertTrue(screen() instanceof HomeFragment);
        openContactUs();
        fillContactForm("visitor@example.com", "Visitor", "55500000", "Hello");
        quiet();
        sendAndLeave(R.id.tv_send);
        assertTrue(screen() instanceof HomeFragment);
        synchronized (server.state) {
            // Both requests still reach the server even though nobody stayed to see the answer.
            assertEquals(LocalDate.now().plusDays(3).atTime(11, 0), server.state.appointments.get(1).visitTime);
            assertEquals("Hello", server.state.contactMessages.get(0).message);
        }
    }

    // ---- helpers ----

    private void openRequestForm() {
        // JUnit makes a new instance for each test, so controller is null only on the first call
        // in a test; later calls reuse the running activity and its log-in.
        if (controller == null) {
            launch();
            waitForScreen(HomeFragment.class);
            loginAsDemo();
        }
        click(R.id.list_btn);
        click(R.id.request);
        waitForScreen(RequestAppointmentFragment.class);
        // The form is filled from the profile after it opens; waiting for the e-mail keeps the
        // test from typing into fields that are filled afterwards.
        waitUntil("the profile", () -> text(R.id.et_email).equals("demo@example.com"));
    }

    private void openContactUs() {
        if (controller == null) {
            launch();
            waitForScreen(HomeFragment.class);
        }
        click(R.id.list_btn);
        click(R.id.contact_us);
        waitForScreen(ContactUsFragment.class);
        waitUntil("the contact details", () -> text(R.id.tv_website).equals("https://www.mealplan.example"));
    }

    /**
     * All four fields are set on each call, so a second call replaces every value from the first.
     */
    private void fillContactForm(String email, String name, String mobile, String message) {
        ((EditText) view(R.id.et_email)).setText(email);
        ((EditText) view(R.id.et_subject)).setText(name);
        ((EditText) view(R.id.et_mobile)).setText(mobile);
        ((EditText) view(R.id.et_message)).setText(message);
    }

    private void pickDate(LocalDate day) {
        click(R.id.tv_appointment_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, hence getMonthValue() - 1; confirming the date
        // then opens the time picker that pickTime drives.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void pickTime(int hour, int minute) {
        Dialog shown = ShadowDialog.getLatestDialog();
        // The assertion gives a readable failure when pickDate did not lead to a showing time
        // picker.
        assertTrue("the time picker opens", shown instanceof TimePickerDialog && shown.isShowing());
        TimePickerDialog picker = (TimePickerDialog) shown;
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void assertOpensPage(int link, String url) {
        click(link);
        waitForScreen(AboutUsFragment.class);
        WebView page = view(R.id.web_view);
        // The shadow records the last address the WebView was asked to load.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        click(R.id.back);
        waitForScreen(ContactUsFragment.class);
    }

    private void assertStarted(String action, String data) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row read two
        // different starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getData().toString());
    }

    private View row(int index) {
        RecyclerView list = view(R.id.my_recycler_view);
        // Child index and adapter position agree only while the list sits at its top, as it does
        // when first shown.
        waitUntil("row " + index, () -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static View dialogView(int id) {
        // Dialog views live in the dialog's own window, not the activity's, so the search starts
        // at the latest dialog's decor view.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    /** Taps send once the snackbar shown before has gone. */
    private void send() {
        // Without quiet, a message from an earlier send could still be showing and the new one
        // would wait behind it.
        quiet();
        click(R.id.tv_send);
    }
}
