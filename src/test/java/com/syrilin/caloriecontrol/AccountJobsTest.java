/*
 * Robolectric tests that drive the My Account screen and the screens it opens against a stub
 * service. The tests both read and change that service's shared state. Each test launches the app,
 * logs in with loginAsDemo and waits for screens and texts as the clock runs, using helpers from
 * AppTest. demo() reads customer "57" from the stub. The helpers lock server.state before reaching
 * into it.
 */
package com.syrilin.caloriecontrol;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.LoginFragment;
import com.syrilin.caloriecontrol.fragments.ProgressFragment;
import com.syrilin.caloriecontrol.fragments.RenewSubscriptionFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone's screen: the renew screen's package list gets only the room its summary leaves. */
@Config(qualifiers = "w360dp-h800dp")
public class AccountJobsTest extends AppTest {

    /**
     * Shared start of most tests. The details count as loaded once the name field has text, so
     * assertions on the screen can follow straight away.
     */
    private void openMyAccount() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        waitUntil("the customer's details", () -> text(R.id.tv_name).length() > 0);
    }

    private String text(int id) {
        TextView v = view(id);
        return v.getText().toString();
    }

    /**
     * The lock is held only for the lookup itself.
     */
    private static State.Customer demo() {
        synchronized (server.state) {
            return server.state.customer("57");
        }
    }

    /** dd/MM/yyyy, as the service and the screens write dates */
    static String day(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The first shown TextView under root reading exactly text, or null. */
    static View find(View root, String text) {
        // isShown is false for a view that is hidden or has a hidden ancestor, so text on such
        // views never matches.
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        // The search goes depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the row or card holding the view, as a finger on it does. */
    static void tap(View v) {
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        // v is now the view itself or its nearest ancestor with a click listener, or null when
        // none has one.
        click(v);
    }

    /** Waits, as the clock runs, for a snackbar's message, then lets it go so the next one shows alone. */
    static void waitForMessage(Activity activity, int message) {
        String text = activity.getString(message);
        waitUntil(text, () -> texts(activity.getWindow().getDecorView()).contains(text));
        quiet();
    }

    /** Opens a package of the package list and taps one price of one of its diets. */
    static void choosePrice(View root, String pkg, String diet, String days) {
        // The list arrives with a reply, so the test waits for the package name before tapping it.
        waitUntil("the package list", () -> find(root, pkg) != null);
        tap(find(root, pkg));
        // The diet name's parent is taken as its row, so the days text is searched only there. A
        // price with the same text under another diet is not hit.
        View dietRow = (View) find(root, diet).getParent();
        // Example: choosePrice(root, "1500 Kcal", "Low carb", "7 days") opens the 1500 Kcal
        // package and taps the 7 days price in the Low carb row.
        tap(find(dietRow, days));
    }

    /** Taps the photo and picks a big new one, me.jpg, in the platform's picker. */
    private void pickNewPhoto() throws Exception {
        File photo = new File(activity.getCacheDir(), "me.jpg");
        // 1224 x 1632 is twice 612 x 816, so the first test can tell a resized upload from this
        // file.
        Bitmap big = Bitmap.createBitmap(1224, 1632, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Granted first so that tapping the photo can go straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(R.id.relative_user);
        // The app's request is captured instead of a real picker starting. The file's URI is then
        // returned as the chosen result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void myAccountShowsTheCustomerAndUploadsANewPhoto() throws Exception {
        openMyAccount();
        assertEquals("Demo Customer", text(R.id.tv_name));
        assertEquals("1800 Kcal - Balanced", text(R.id.tv_kcal));

        pickNewPhoto();
        // The stub stores the image path on the customer once the upload is saved.
        waitUntil("the new photo on the customer", () -> "/uploads/me.jpg".equals(demo().image));
        byte[] sent;
        synchronized (server.state) {
            sent = server.state.uploads.get("me.jpg");
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With bounds only, decoding reads the size without building the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
        // A width of 612 is half of the 1224 that was picked, which shows the app scaled the photo
        // before sending it.
        assertEquals("compressed to at most 612 x 816", 612, size.outWidth);
        // a new visit shows the photo from the service
        click(R.id.my_account_btn);
        waitUntil("the uploaded photo shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso batches its replies on the clock
            // Picasso shows a loaded picture (never its placeholder) as a PicassoDrawable; the seed customer has none
            Drawable shown = ((ImageView) view(R.id.img_user)).getDrawable();
            return shown != null && shown.getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    /** The service gives no details (the customer's record is gone): a new photo is still sent. */
    @Test
    public void aNewPhotoIsSentWhenTheDetailsDidNotLoad() throws Exception {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        synchronized (server.state) {
            server.state.customers.remove(57);
        }
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        // The spinner going away marks the details reply, because the name field stays empty in
        // this test.
        waitUntil("the details reply", () -> !view(R.id.loading_progress).isShown());
        pickNewPhoto();
        waitUntil("the photo sent", () -> {
            synchronized (server.state) {
                return server.state.uploads.containsKey("me.jpg");
            }
        });
    }

    @Test
    public void logsOut() {
        openMyAccount();
        click(R.id.card_view_logout);
        // The yes button in the confirmation dialog ends the session.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        // Relaunching checks that the logout lasts across a restart of the activity.
        relaunch();
        waitForScreen(HomeFragment.class);
        assertFalse(new SessionManager(activity).isLoggedin());
        click(R.id.my_account_btn);
        // Without a log-in, the My Account button leads to the login screen.
        waitForScreen(LoginFragment.class);
    }

    @Test
    public void progressShowsTheMeasurementsAndTheirHistory() {
        openMyAccount();
        click(R.id.card_view_progress);
        waitForScreen(ProgressFragment.class);
        RecyclerView history = view(R.id.my_recycler_view);
        waitUntil("the history", () -> history.getChildCount() == 3);
        assertEquals("Demo Customer", text(R.id.tv_name));
        assertEquals("15.0 cm", text(R.id.tv_wrist));
        assertEquals("165.0 cm", text(R.id.tv_height));
        // -4.3 kg equals the newest weight in the history, 74.2, less the oldest, 78.5, whose own
        // change reads 0.0.
        assertEquals("-4.3 kg", text(R.id.tv_weight));
        LocalDate today = LocalDate.now();
        // Rows run newest first: row 0 is a week ago and row 2 is sixty days ago.
        assertEquals(Arrays.asList(day(today.minusDays(7)), "74.2 kg", "-1.8 kg"), texts(history.getChildAt(0)));
        assertEquals(Arrays.asList(day(today.minusDays(60)), "78.5 kg", "0.0 kg"), texts(history.getChildAt(2)));
    }

    @Test
    public void renewsTheLastSubscriptionOrTakesANewPackage() {
        openMyAccount();
        click(R.id.card_view_renew_subscription);
        waitForScreen(RenewSubscriptionFragment.class);
        // The seeded subscription ends 19 days from today.
        LocalDate end = LocalDate.now().plusDays(19);
        waitUntil("the last subscription", () -> text(R.id.tv_date).equals(day(end)));
        assertEquals("20 days", text(R.id.tv_duration));
        assertEquals("175 KD", text(R.id.tv_price));
        assertEquals("1800 Kcal - Balanced", text(R.id.tv_subscription_name));

        click(R.id.tv_renew);
        waitForMessage(activity, R.string.SubscriptionRenewed);
        // The renewal adds another 20 days after the old end, so the new end is end + 20.
        waitUntil("the renewal", () -> text(R.id.tv_date).equals(day(end.plusDays(20))));
        // The renewal is stored as the customer's second subscription, at index 1.
        State.Subscription renewed = demo().subscriptions.get(1);
        assertEquals(3, renewed.caloriePackageCode);
        assertEquals(1, renewed.majorDietTypeCode);
        // The renewed days begin the day after the old subscription ended.
        assertEquals(end.plusDays(1), renewed.days.get(0).date);

        // The 7-day package starts the day after the renewal ends, on end + 21. With 7 days it
        // ends on end + 27, which is the date waited for below.
        choosePrice(screen().getView(), "1500 Kcal", "Low carb", "7 days");
        waitForMessage(activity, R.string.RenewSubscriptionMessage);
        waitUntil("the new package", () -> text(R.id.tv_date).equals(day(end.plusDays(27))));
        State.Subscription chosen = demo().subscriptions.get(2);
        assertEquals(2, chosen.caloriePackageCode);
        assertEquals(2, chosen.majorDietTypeCode);
        assertEquals(end.plusDays(21), chosen.days.get(0).date);
        assertEquals("1500 Kcal - Low carb", text(R.id.tv_subscription_name));
    }

    @Test
    public void renewingWithoutASubscriptionIsRefused() {
        synchronized (server.state) {
            // With no subscription there is nothing to renew, so the service's refusal should show
            // and nothing should be created.
            server.state.customer("57").subscriptions.clear();
        }
        openMyAccount();
        click(R.id.card_view_renew_subscription);
        waitForScreen(RenewSubscriptionFragment.class);
        click(R.id.tv_renew);
        waitForMessage(activity, R.string.OperationFailed);
        assertTrue(demo().subscriptions.isEmpty());
    }
}
