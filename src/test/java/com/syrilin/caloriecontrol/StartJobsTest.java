/*
 * Drives the app's start, offers, log-in, forgotten-password, language, start-screen and update
 * flows through Robolectric against the service whose shared state each test can read or edit. The
 * private helpers build on each other: offers() launches and waits for the home list, openLogin()
 * goes from there to the log-in screen, and logIn() fills and submits that screen. Some tests
 * change the service's state before opening the screens that read it. Tests that change a setting
 * the app reads when it starts call relaunch() and then wait for the expected screen again.
 */
package com.syrilin.caloriecontrol;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.fragments.ForgetPasswordFragment;
import com.syrilin.caloriecontrol.fragments.GalleryFragment;
import com.syrilin.caloriecontrol.fragments.GeneralInfoFragment;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.LoginFragment;
import com.syrilin.caloriecontrol.fragments.MealsCategoryFragment;

import org.junit.Test;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 start, J02 offers, J03 log in, J04 forgot password, J05 language, J06 start screen, J23 update prompt. */
public class StartJobsTest extends AppTest {

    /**
     * Launches the app and returns the home screen's offers list once it has at least one row, so
     * callers can tap rows or check the loaded adapter.
     */
    private RecyclerView offers() {
        launch();
        waitForScreen(HomeFragment.class);
        RecyclerView list = view(R.id.my_recycler_view);
        waitUntil("the offers", () -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void startShowsTheOffersTabsAndDrawer() {
        RecyclerView list = offers();
        assertEquals("Offers", MainActivity.title.getText().toString());
        // The adapter holds one item per offer in the service's state, not just the rows that are
        // laid out.
        assertEquals(server.state.offers.size(), list.getAdapter().getItemCount());
        // The whole screen text is the failure message, so a failing check shows what the tab bar
        // did read.
        assertTrue(screenText(), screenText().contains("Home | Meals | General Info | My Account"));
        click(R.id.list_btn);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide is stepped as drawing would step it
        waitUntil("the drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.END);
        });
        // With English active, the drawer's language entry shows the Arabic label, the one the
        // language test taps to switch.
        assertEquals(activity.getString(R.string.ArabicLabel), activity.tv_lang.getText().toString());
    }

    @Test
    public void tappingAnOfferShowsItsImageInTheGallery() {
        // Taps the second offer (index 1). The gallery must open on that same position and page
        // through every offer.
        click(offers().getChildAt(1));
        waitForScreen(GalleryFragment.class);
        ViewPager pager = screen().getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(server.state.offers.size(), pager.getAdapter().getCount());
    }

    @Test
    public void offersWithoutABannerShowThePlaceholderAfterScrolling() {
        // Copies of the first four offers (i % 4) get codes 5 to 12 and an empty Image, so rows
        // far down the list have no banner to load. This needs at least four offers in the state.
        synchronized (server.state) { // eight more offers, without banners
            for (int i = 0; i < 8; i++) {
                com.google.gson.JsonObject offer = server.state.offers.get(i % 4).deepCopy();
                offer.addProperty("Code", 5 + i);
                offer.addProperty("Image", "");
                server.state.offers.add(offer);
            }
        }
        RecyclerView list = offers();
        // Waits until the first row's banner has really been loaded, so the later placeholder
        // checks are not merely rows that never started loading.
        waitUntil("the first banner", () -> {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.img_offer)).getDrawable();
            return d.getClass().getSimpleName().equals("PicassoDrawable");
        });
        // Ten scrolls of 200 pixels, each followed by idle() so the list binds the rows coming
        // into view, bring the end of the list on screen.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 200);
            idle();
        }
        quiet();
        // Each visible row is checked by the resource its drawable was created from, which must be
        // the offers_noimg placeholder.
        for (int i = 0; i < list.getChildCount(); i++) // the last offers, none with a banner
            assertEquals(R.drawable.offers_noimg, shadowOf(((android.widget.ImageView) list.getChildAt(i).findViewById(R.id.img_offer)).getDrawable()).getCreatedFromResId());
    }

    private void openLogin() {
        offers();
        click(R.id.my_account_btn);
        waitForScreen(LoginFragment.class);
    }

    /**
     * Fills the open log-in screen and taps log in without waiting. Callers wait for the message
     * or session change that should follow.
     */
    private void logIn(String user, String password) {
        ((EditText) view(R.id.et_username)).setText(user);
        ((EditText) view(R.id.et_password)).setText(password);
        click(R.id.tv_login);
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPasswordThenLogsIn() {
        openLogin();
        // Opening the account screen while logged out first shows the please-log-in message.
        waitForSnackbar(activity.getString(R.string.PleaseLoggedIn));
        quiet();
        logIn("demo", "");
        waitForSnackbar(activity.getString(R.string.FillAllFields));
        quiet();
        logIn("demo", "wrong");
        waitForSnackbar(activity.getString(R.string.WrongUsernamePassword));
        assertFalse(new SessionManager(activity).isLoggedin());
        // the service logs each request's URL: the password must not be in it
        StringBuilder logged = new StringBuilder();
        Logger log = Logger.getLogger(StubServer.class.getName());
        // Collects each record the service's logger publishes, with its parameters filled in by
        // formatMessage, for the check after the good log-in.
        Handler keep = new Handler() {
            @Override public void publish(LogRecord r) { logged.append(new SimpleFormatter().formatMessage(r)).append('\n'); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // FINE lets the per-request records through. The handler is attached only around the
        // correct log-in and removed after it.
        log.setLevel(Level.FINE);
        log.addHandler(keep);
        logIn("demo", "demo123");
        waitUntil("the log-in", () -> new SessionManager(activity).isLoggedin());
        log.removeHandler(keep);
        // 57 is the demo customer's code in the service's state.
        assertEquals("57", new SessionManager(activity).getUserCode());
        // The log must show the Customer_Login call but not the password demo123.
        assertTrue(logged.toString(), logged.toString().contains("Customer_Login") && !logged.toString().contains("demo123"));
    }

    @Test
    public void firstRunCanSkipTheLogIn() {
        openLogin();
        // On a first run the log-in screen offers a skip. The skip goes home and clears the
        // first-time flag, after which it is no longer shown.
        click(R.id.relative_skip);
        waitForScreen(HomeFragment.class);
        assertFalse(new SessionManager(activity).isFirstTime());
        click(R.id.my_account_btn);
        waitForScreen(LoginFragment.class);
        assertFalse(view(R.id.relative_skip).isShown());
    }

    /**
     * Clears the previous message with quiet(), submits email on the forgot-password screen and
     * waits for the message whose resource id is expected.
     */
    private void requestReset(String email, int expected) {
        quiet();
        ((EditText) view(R.id.et_email)).setText(email);
        click(R.id.tv_send);
        waitForSnackbar(activity.getString(expected));
    }

    @Test
    public void forgotPasswordMapsEachReplyToItsMessage() {
        synchronized (server.state) {
            // A customer with code 90, a user name and no email, for the reply that maps to
            // operation failed.
            State.Customer noMail = new State.Customer();
            noMail.code = 90;
            noMail.userName = "nomail";
            server.state.customers.put(noMail.code, noMail);
        }
        openLogin();
        quiet(); // the log-in prompt's message goes, so the next one does not wait behind it
        click(R.id.tv_forget_password);
        waitForScreen(ForgetPasswordFragment.class);
        click(R.id.tv_send);
        waitForSnackbar(activity.getString(R.string.DataMissing));
        // Sending an untouched field gives data missing, while spaces only give email empty. An
        // unknown address, the no-email customer and the demo address then give the other three
        // replies.
        requestReset("   ", R.string.EmailEmpty);
        requestReset("nobody@example.com", R.string.UserNotExistsLabel);
        requestReset("nomail", R.string.OperationFailed);
        requestReset("demo@example.com", R.string.SentLabel);
        // The service keeps the address of the last reset request it accepted.
        assertEquals("demo@example.com", server.state.lastResetRequest);
        waitForScreen(LoginFragment.class);
    }

    @Test
    public void aReplyAfterTheUserLeftLeavesThemWhereTheyWent() {
        openLogin();
        click(R.id.tv_forget_password);
        waitForScreen(ForgetPasswordFragment.class);
        ((EditText) view(R.id.et_email)).setText("demo@example.com");
        // After sendAndLeave with the send button, the request must still be recorded and the
        // screen must be the log-in one.
        sendAndLeave(R.id.tv_send);
        assertEquals("demo@example.com", server.state.lastResetRequest);
        assertTrue(screen() instanceof LoginFragment);

        ((EditText) view(R.id.et_username)).setText("demo");
        ((EditText) view(R.id.et_password)).setText("demo123");
        // The same holds for log-in: the late reply still logs the user in, and the screen ends on
        // home.
        sendAndLeave(R.id.tv_login);
        assertTrue(new SessionManager(activity).isLoggedin());
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void languageSwitchesFromTheDrawerAndTheLogInScreen() {
        offers();
        click(R.id.list_btn);
        // The drawer's language entry switches to Arabic. After relaunch(), the title, the
        // isEnglish flag and the typeface tf reflect it.
        click(R.id.lang);
        relaunch();
        waitForScreen(HomeFragment.class);
        assertEquals("العروض", MainActivity.title.getText().toString());
        assertFalse(MainActivity.isEnglish);
        assertEquals(CalorieConstant.Arabic_Regular_Font, shadowOf(MainActivity.tf).getFontDescription().getFamilyName());

        click(R.id.my_account_btn);
        waitForScreen(LoginFragment.class);
        // The log-in screen's language button switches back, checked through an English string and
        // the English font.
        click(R.id.tv_language);
        relaunch();
        waitForScreen(LoginFragment.class);
        assertTrue(MainActivity.isEnglish);
        assertEquals("Please fill in all the fields.", activity.getString(R.string.FillAllFields));
        assertEquals(CalorieConstant.English_Regular_Font, shadowOf(MainActivity.tf).getFontDescription().getFamilyName());
    }

    @Test
    public void aSectionBecomesTheStartScreenAndIsRemovedAgain() {
        offers();
        click(R.id.general_info_btn);
        waitForScreen(GeneralInfoFragment.class);
        click(R.id.img_home);
        // Tapping the home icon on a section shows the confirm panel offering to make it the start
        // screen.
        assertTrue(MainActivity.relative_dialog.isShown());
        assertEquals(activity.getString(R.string.HomeScreenOfApplicationLabel), MainActivity.tv_home_msg.getText().toString());
        click(MainActivity.tv_yes);
        relaunch();
        waitForScreen(GeneralInfoFragment.class);
        // Once confirmed, that section opens after relaunch, the session's frag type is 6, and its
        // title now offers removal.
        assertEquals(6, new SessionManager(activity).getFragType());
        assertEquals(activity.getString(R.string.RemoveHomeScreenLabel), MainActivity.tv_home_title.getText().toString());

        // another section offers to become the start screen, not to be removed
        click(R.id.meal_btn);
        waitForScreen(MealsCategoryFragment.class);
        assertEquals(activity.getString(R.string.HomeScreenLabel), MainActivity.tv_home_title.getText().toString());

        click(R.id.general_info_btn);
        waitForScreen(GeneralInfoFragment.class);
        click(R.id.img_home);
        click(MainActivity.tv_yes);
        relaunch();
        waitForScreen(HomeFragment.class);
        // Removing it again restores frag type 2, the same value sessionDefaults expects, and the
        // app starts on the home screen.
        assertEquals(2, new SessionManager(activity).getFragType());
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenTheServiceHasANewerVersion() {
        offers();
        // The session's version name is filled once the settings arrive. With the service's
        // default settings no update dialog appears.
        waitUntil("the settings", () -> !new SessionManager(activity).getVersionName().isEmpty());
        assertEquals("", dialogText());

        // With AndroidAppVersion set to 3.7 and the app launched again, the update dialog appears.
        // Its OK button starts the store page for the app's package.
        server.state.settings.put("AndroidAppVersion", "3.7");
        launch();
        String offer = activity.getString(R.string.AppAvailableLabel);
        waitUntil("the update dialog", () -> dialogText().contains(offer));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.syrilin.caloriecontrol", store.getDataString());
    }

    @Test
    public void sessionDefaults() {
        launch();
        SessionManager session = new SessionManager(activity);
        // A fresh session starts with frag type 2, the first-time flag set, logged out, and
        // language en.
        assertEquals(2, session.getFragType());
        assertTrue(session.isFirstTime());
        assertFalse(session.isLoggedin());
        assertEquals("en", new com.syrilin.caloriecontrol.classes.LanguageSeassionManager(activity).getLang());
    }
}
