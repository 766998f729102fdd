package com.syrilin.caloriecontrol;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one stand-in web service for the whole run, MainActivity launched as
 * Android launches it, and waits that idle the main looper until the service's replies are shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("calorie.api.url", server.apiUrl());
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    @After
    public void letSnackbarsGo() {
        quiet();
    }

    /**
     * Lets every snackbar shown so far time out: the material library keeps a snackbar that waits
     * behind another only weakly, so a garbage collection meanwhile would lose it.
     */
    protected static void quiet() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
    }

    /** The text of the snackbar shown last, or "" when none shows. */
    protected String snackbar() {
        List<View> found = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), found);
        return found.isEmpty() ? "" : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    private static void collectSnackbars(View v, List<View> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text && v.isShown()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSnackbars(((ViewGroup) v).getChildAt(i), out);
    }

    protected void waitForSnackbar(String text) {
        waitUntil("the message \"" + text + "\"", () -> text.equals(snackbar()));
    }

    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** The activity MainActivity started for itself (language switch, start screen), launched in its place. */
    protected MainActivity relaunch() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) fail("MainActivity started nothing");
        controller.pause().stop().destroy();
        return launch(next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // the app's clock moves on too, so animations (drawer, snackbars) run their course
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Taps the screen's send button and leaves with Back before the service answers, then lets the answer arrive. */
    protected void sendAndLeave(int send) {
        View loading = view(R.id.loading_progress);
        synchronized (server.state) { // the service answers only once the user has left
            click(send);
            click(R.id.back);
        }
        waitUntil("the reply", () -> loading.getVisibility() == View.GONE);
    }

    /** Adds the service meal types "Extra <code>" for the codes from..to, without pictures or recipes. */
    protected static void addMealTypes(int from, int to) {
        synchronized (server.state) {
            for (int code = from; code <= to; code++) {
                stubserver.State.MealType type = new stubserver.State.MealType();
                type.code = code;
                type.titleEN = type.titleAR = "Extra " + code;
                type.image = "";
                server.state.mealTypes.add(type);
            }
        }
    }

    /** Logs in as the seed's demo customer through the log-in screen, as a user does. */
    protected void loginAsDemo() {
        click(R.id.my_account_btn);
        waitForScreen(com.syrilin.caloriecontrol.fragments.LoginFragment.class);
        ((android.widget.EditText) view(R.id.et_username)).setText("demo");
        ((android.widget.EditText) view(R.id.et_password)).setText("demo123");
        click(R.id.tv_login);
        waitUntil("the log-in", () -> new com.syrilin.caloriecontrol.classes.SessionManager(activity).isLoggedin()
                && !(screen() instanceof com.syrilin.caloriecontrol.fragments.LoginFragment));
        quiet(); // the log-in prompt's message goes, so the next one does not wait behind it
    }

    /** Texts of the dialog shown last, or "" when none shows. */
    protected static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.join(" | ", texts(dialog.getWindow().getDecorView()));
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_home);
    }

    protected void waitForScreen(Class<? extends Fragment> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()));
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        if (view == null) fail("no view to click");
        view.performClick();
        idle();
    }

    protected <T extends View> T view(int id) {
        T v = screen() != null && screen().getView() != null ? screen().getView().findViewById(id) : null;
        return v != null ? v : activity.findViewById(id);
    }

    /** Texts of the shown TextViews under the root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || !v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    protected String screenText() {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    /** The shown view whose text is exactly the given one. */
    protected View withText(String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) fail("nothing shows \"" + text + "\"; screen: " + screenText());
        return found;
    }

    private static View find(View v, String text) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
