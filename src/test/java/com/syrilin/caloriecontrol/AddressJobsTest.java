/*
 * Runs Robolectric UI tests for the address list, the address form and the per-day
 * delivery-address calendar, against the stub server whose State lives in server.state. Each test
 * reaches a screen through openCalendar or openList, acts with click, type and pick, and waits for
 * the app with waitForScreen, waitUntil and waitForRows. It then checks both the views and the
 * server's stored records. Every read or write of server.state is done inside
 * synchronized(server.state). openCalendar launches and logs in only while activity is still null,
 * so later calls in the same test start from the running app.
 */
package com.syrilin.caloriecontrol;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrilin.caloriecontrol.fragments.AddAddressFragment;
import com.syrilin.caloriecontrol.fragments.AddressCalendarFragment;
import com.syrilin.caloriecontrol.fragments.AddressListFragment;
import com.syrilin.caloriecontrol.fragments.FoodCalendarFragment;
import com.syrilin.caloriecontrol.fragments.FoodMenuNewFragment;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;
import com.syrilin.caloriecontrol.fragments.SelectLocationFragment;
import com.syrilin.caloriecontrol.fragments.UpdateAddressFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J14 addresses, J13 delivery address per day, then the rules they rest on. */
@Config(qualifiers = "w360dp-h2400dp")
public class AddressJobsTest extends AppTest {

    /**
     * Computed once when the class loads; every day below is an offset from it, and calendar cells
     * are found by its ISO string.
     */
    static final LocalDate TODAY = LocalDate.now();

    // ---- J14 addresses ----

    @Test
    public void listShowsTheAddressColoursOpensOneWithItsMarkerAndRefusesASixth() {
        // Adds three addresses to the demo customer while holding the state lock; with the Home
        // and Work rows already there, the list then holds five.
        synchronized (server.state) {
            for (int i = 1; i <= 3; i++) {
                State.Address a = new State.Address();
                a.code = server.state.next();
                // Must match the code demo() looks up, or the new addresses would belong to
                // another customer.
                a.customerCode = 57;
                a.title = "Extra " + i;
                a.areaCode = 3;
                a.block = "" + i;
                a.street = "Street " + i;
                demo().addresses.add(a);
            }
        }
        // openList(5) waits until five rows are both in the adapter and laid out, so titles() and
        // colours() see all of them.
        openList(5);
        assertEquals(string(R.string.MyAddressesLabel), MainActivity.title.getText().toString());
        assertEquals(Arrays.asList("Home", "Work", "Extra 1", "Extra 2", "Extra 3"), titles());
        // The row at position i is expected to carry address_bg i; the later add test's third row
        // getting address_bg3 agrees with this.
        assertEquals(Arrays.asList(R.drawable.address_bg1, R.drawable.address_bg2, R.drawable.address_bg3,
                R.drawable.address_bg4, R.drawable.address_bg5), colours());

        // With five addresses the add button opens a dialog instead of the form; its OK button
        // closes it and leaves the list on screen.
        click(R.id.img_add_top);
        assertTrue(dialogText().contains("You have reached the maximum of 5 addresses."));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(screen() instanceof AddressListFragment);

        click(row("Home"));
        waitForScreen(UpdateAddressFragment.class);
        assertEquals(string(R.string.AddressDetails), MainActivity.title.getText().toString());
        // The details screen prints each value after ": ", and the location as latitude and
        // longitude joined by ", ".
        for (String shown : new String[]{": Home", ": Salmiya", ": 4", ": Salem Al Mubarak Street", ": 12", ": No",
                ": 29.3375, 48.0761"})
            assertTrue(shown + " in " + screenText(), texts(screen().getView()).contains(shown));
        GoogleMap map = map();
        // The marker is placed after the map is delivered, so the test polls instead of reading it
        // at once.
        waitUntil("the marker", () -> markers(map).size() == 1);
        assertEquals(29.3375, markers(map).get(0).latitude, 1e-9);
        assertEquals(48.0761, markers(map).get(0).longitude, 1e-9);
        assertEquals(29.3375, map.getCameraPosition().target.latitude, 1e-9);

        // a new nickname is saved with the keyboard's done key
        EditText nickname = view(R.id.et_title);
        nickname.setText("Family home");
        // The done key alone saves the nickname; no save button is tapped.
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForSnackbar(string(R.string.TitleUpdatedLabel));
        assertTrue(texts(screen().getView()).contains(": Family home"));
        // The server's first address for customer 57 is Home, so the new title must land there.
        synchronized (server.state) {
            assertEquals("Family home", server.state.customers.get(57).addresses.get(0).title);
        }
    }

    @Test
    public void addsAnAddressFromTheListsAtWorkWithPickUpBoxAndMapLocation() {
        openList(2);
        // Needs the activity, so it runs after openList; the form's location picker then starts
        // from this GPS fix.
        gpsAt(29.31, 47.99);
        openForm();
        type(R.id.et_title, "Gym");
        click(R.id.tv_area);
        pick("Hawally");
        // radio_letters leads to the street picker behind tv_street, while radio_numbers leads to
        // the typed et_street, as the next tests use them.
        click(R.id.radio_letters);
        click(R.id.tv_street);
        pick("Beirut Street");
        type(R.id.et_block, "7");
        type(R.id.et_home_no, "3");
        click(R.id.tv_address_place);
        pick("Work");
        click(R.id.radio_yes);
        click(R.id.card_view_location);
        waitForScreen(SelectLocationFragment.class);
        // The camera target must equal the GPS latitude exactly, showing the picker centred on the
        // fix before confirming.
        waitUntil("the GPS position", () -> map().getCameraPosition().target.latitude == 29.31);
        click(R.id.tv_confirm);
        waitForScreen(AddAddressFragment.class);
        assertEquals("29.31, 47.99", text(R.id.tv_location));
        assertEquals("Work", text(R.id.tv_address_place));

        click(R.id.tv_save);
        waitForScreen(AddressListFragment.class);
        waitForRows(3);
        assertEquals(string(R.string.AddressSuccessfullyAddedLabel1), message());
        assertEquals(Arrays.asList("Home", "Work", "Gym"), titles());
        // The third row takes the third colour.
        assertEquals(R.drawable.address_bg3, (int) colours().get(2));
        State.Address gym = address("Gym");
        // The server stores the codes of the picked area and street, and addressPlace 2 for
        // "Work"; the typed-street test shows "Home" stored as 1.
        assertEquals(2, gym.areaCode);
        assertEquals(202, gym.streetCode);
        assertEquals("7", gym.block);
        assertEquals("3", gym.homeNum);
        assertEquals(2, gym.addressPlace);
        assertEquals(Boolean.TRUE, gym.pickUpBox);
        // Coordinates reach the server as strings in the same form the form displays.
        assertEquals("29.31", gym.latitude);
        assertEquals("47.99", gym.longitude);
    }

    /** Without network the map's address lookup fails: the chosen point is taken all the same. */
    @Test
    @Config(shadows = NoNetworkGeocoder.class)
    public void theMapPointIsTakenWhenTheAddressLookupFails() {
        openList(2);
        gpsAt(29.31, 47.99);
        openForm();
        click(R.id.card_view_location);
        waitForScreen(SelectLocationFragment.class);
        waitUntil("the GPS position", () -> map().getCameraPosition().target.latitude == 29.31);
        click(R.id.tv_confirm);
        waitForScreen(AddAddressFragment.class);
        assertEquals("29.31, 47.99", text(R.id.tv_location));
    }

    /**
     * Robolectric shadow whose getFromLocation always throws IOException, so any address lookup
     * from a map point fails.
     */
    @Implements(Geocoder.class)
    public static class NoNetworkGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            throw new IOException("no network");
        }
    }

    @Test
    public void addsAnAddressWithATypedStreetAtHomeOnceNoFieldIsMissing() {
        openList(2);
        openForm();
        type(R.id.et_title, "Parents");
        click(R.id.tv_area);
        pick("Salmiya");
        click(R.id.radio_numbers);
        type(R.id.et_street, "Street 9");
        click(R.id.tv_address_place);
        pick("Home");
        click(R.id.radio_no);
        click(R.id.tv_save);
        // The block is still empty, so nothing is sent and the server holds no "Parents" address.
        assertEquals(string(R.string.DataMissing), message());
        assertTrue(screen() instanceof AddAddressFragment);
        assertNull(address("Parents"));

        type(R.id.et_block, "11");
        click(R.id.tv_save);
        waitForScreen(AddressListFragment.class);
        waitForRows(3);
        assertEquals(Arrays.asList("Home", "Work", "Parents"), titles());
        State.Address parents = address("Parents");
        // A typed street is stored with streetCode 0 and its text in street; with no map point
        // chosen, latitude is "0.0".
        assertEquals(0, parents.streetCode);
        assertEquals("Street 9", parents.street);
        assertEquals(1, parents.addressPlace);
        assertEquals(Boolean.FALSE, parents.pickUpBox);
        assertEquals("0.0", parents.latitude);
    }

    @Test
    public void editsAnAddressAndTheListShowsTheChange() {
        openList(2);
        click(row("Work"));
        waitForScreen(UpdateAddressFragment.class);
        // Save on the details screen opens the form in update mode, filled from the stored
        // address.
        click(R.id.tv_save);
        waitForScreen(AddAddressFragment.class);
        assertEquals(string(R.string.UpdateAddressLabel), MainActivity.title.getText().toString());
        assertEquals("Work", text(R.id.et_title));
        assertEquals("Street 5", text(R.id.et_street));
        // An empty field comes back as "" rather than null.
        assertEquals("", text(R.id.et_avenue));
        assertEquals("Work", text(R.id.tv_address_place));
        assertTrue(((android.widget.RadioButton) view(R.id.radio_yes)).isChecked());

        type(R.id.et_title, "Office");
        type(R.id.et_floor, "8");
        click(R.id.tv_save);
        waitForScreen(AddressListFragment.class);
        // The list reloads from the server after the update, so the test polls for the new title.
        waitUntil("the new title", () -> titles().equals(Arrays.asList("Home", "Office")));
        State.Address office = address("Office");
        assertEquals("8", office.floor);
        // Untouched empty fields stay "" on the server while the other fields keep their earlier
        // values.
        assertEquals("", office.avenue);
        assertEquals("", office.appartment);
        assertEquals("", office.notes);
        assertEquals(2, office.addressPlace);
        assertEquals(Boolean.TRUE, office.pickUpBox);
        assertEquals("Street 5", office.street);
    }

    @Test
    public void aNicknameTypedInTheDetailsIsSavedWithTheForm() {
        openList(2);
        click(row("Home"));
        waitForScreen(UpdateAddressFragment.class);
        type(R.id.et_title, "Family home");
        click(R.id.tv_save);
        waitForScreen(AddAddressFragment.class);
        // The nickname typed in the details is carried into the form's title field.
        assertEquals("Family home", text(R.id.et_title));

        // Until the form is saved, the details still show the old nickname.
        activity.onBackPressed(); // the details again, with the saved nickname and the marker
        waitForScreen(UpdateAddressFragment.class);
        assertTrue(texts(screen().getView()).contains(": Home"));
        GoogleMap map = map();
        waitUntil("the marker", () -> markers(map).size() == 1);
        type(R.id.et_title, "Family home");
        click(R.id.tv_save);
        waitForScreen(AddAddressFragment.class);
        // The second save, from the form, is the one that reaches the server; the list then shows
        // the new nickname first.
        click(R.id.tv_save);
        waitForScreen(AddressListFragment.class);
        waitUntil("the new nickname", () -> titles().equals(Arrays.asList("Family home", "Work")));
    }

    // ---- J13 delivery address per day ----

    @Test
    public void addressCalendarGivesTheSelectedDaysTheChosenAddressColour() {
        openCalendar();
        LocalDate last = TODAY.plusDays(19);
        // Before any change, a day outside the lock shows the Home colour.
        assertEquals(R.drawable.address_bg1, colour(cell(TODAY.plusDays(2))));
        click(cell(TODAY.plusDays(1))); // inside the address-change lock: nothing happens
        assertTrue(screen() instanceof AddressCalendarFragment);

        // Select all takes only the days outside the lock, then opens the list to choose their
        // address.
        click(R.id.tv_select_all);
        waitForScreen(AddressListFragment.class);
        waitForRows(2);
        assertEquals(string(R.string.DeliveryAddressesLabel), MainActivity.title.getText().toString());
        click(row("Work"));
        waitForScreen(AddressCalendarFragment.class);
        waitUntil("the new colours", () -> colour(cell(TODAY.plusDays(2))) == R.drawable.address_bg2);
        assertEquals(R.drawable.address_bg2, colour(cell(last)));
        assertEquals(R.drawable.address_bg1, colour(cell(TODAY.plusDays(1))));
        for (int d = 0; d < 20; d++)
            assertEquals("day +" + d, d < 2 ? home() : work(), addressOn(TODAY.plusDays(d)));
        // After the assignment the button reads "select all" again.
        assertEquals(string(R.string.SelectAllLabel), text(R.id.tv_select_all));

        for (int d : new int[]{3, 4}) {
            // Tapping one unlocked day goes straight to the list; picking Home recolours that day
            // alone, while days +2 and +5 keep Work.
            click(cell(TODAY.plusDays(d)));
            waitForScreen(AddressListFragment.class);
            waitForRows(2);
            click(row("Home"));
            waitForScreen(AddressCalendarFragment.class);
            waitUntil("day +" + d + " at home", () -> colour(cell(TODAY.plusDays(d))) == R.drawable.address_bg1);
        }
        assertEquals(R.drawable.address_bg2, colour(cell(TODAY.plusDays(2))));
        assertEquals(R.drawable.address_bg2, colour(cell(TODAY.plusDays(5))));
        assertEquals(home(), addressOn(TODAY.plusDays(3)));
        assertEquals(home(), addressOn(TODAY.plusDays(4)));
        assertEquals(work(), addressOn(TODAY.plusDays(5)));
    }

    @Test
    public void dayMenuChangesTheAddressOfItsDay() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        click(R.id.card_view_food_menu);
        waitForScreen(FoodCalendarFragment.class);
        LocalDate day = TODAY.plusDays(2);
        // A non-null cell background means the day marks have arrived from the server.
        waitUntil("the marks", () -> cell(day).getBackground() != null);
        click(cell(day));
        waitForScreen(FoodMenuNewFragment.class);
        // deliveryStrip returns the first menu row only once its delivery part is visible.
        waitUntil("the delivery strip", () -> deliveryStrip() != null);
        assertEquals(R.drawable.address_bg1, image(deliveryStrip().findViewById(R.id.img_address_bg)));
        // The strip's text begins with the day's address title.
        assertTrue(((TextView) deliveryStrip().findViewById(R.id.tv_delivered_time)).getText().toString().startsWith("Home"));

        click(deliveryStrip().findViewById(R.id.linear_delivery_time));
        waitForScreen(AddressListFragment.class);
        waitForRows(2);
        // Opened from a day menu, the list shows the choose-an-address prompt.
        assertEquals(string(R.string.ChooseaAdressLabel1), text(R.id.tv_choose_address));
        click(row("Work"));
        waitForScreen(FoodMenuNewFragment.class);
        waitUntil("the new colour", () -> deliveryStrip() != null
                && image(deliveryStrip().findViewById(R.id.img_address_bg)) == R.drawable.address_bg2);
        // Only the menu's own day changes; the next day stays Home.
        assertEquals(work(), addressOn(day));
        assertEquals(home(), addressOn(TODAY.plusDays(3)));
    }

    /** With every day inside the address-change lock, select all selects none and stays. */
    @Test
    public void selectAllWithNoDayOutsideTheLockStaysOnTheCalendar() {
        synchronized (server.state) {
            // A lock of 30 days covers every day the calendar offers, so nothing falls outside it.
            server.state.settings.put("AddressChangeLock", 30);
        }
        openCalendar();
        click(R.id.tv_select_all);
        assertTrue(screen() instanceof AddressCalendarFragment);
        // The label still toggles to "deselect all", but no list opens because no day was
        // selected.
        assertEquals(string(R.string.DeselectAllLabel), text(R.id.tv_select_all));
        click(R.id.tv_select_all);
        assertTrue(screen() instanceof AddressCalendarFragment);
        assertEquals(string(R.string.SelectAllLabel), text(R.id.tv_select_all));
    }

    // ---- the rules ----

    /** The form's checks: each required field missing, a block not in digits, a street before an area. */
    @Test
    public void formRefusesMissingFieldsAndABlockNotInDigits() {
        openList(2);
        openForm();
        click(R.id.tv_street);
        // The street picker refuses to open until an area is chosen.
        assertEquals(string(R.string.PleaseSelectAreaLabel), message());
        click(R.id.tv_area);
        pick("Hawally");
        click(R.id.radio_letters);
        click(R.id.tv_save);
        assertEquals(string(R.string.DataMissing), message()); // no title, block, street or pick-up choice
        type(R.id.et_title, "Club");
        type(R.id.et_block, "5");
        click(R.id.radio_no);
        click(R.id.tv_save);
        assertEquals(string(R.string.DataMissing), message()); // no street picked
        click(R.id.radio_numbers);
        click(R.id.tv_save);
        assertEquals(string(R.string.DataMissing), message()); // no street typed
        type(R.id.et_street, "Street 2");
        type(R.id.et_title, " ");
        click(R.id.tv_save);
        assertEquals(string(R.string.DataMissing), message()); // a blank title
        type(R.id.et_title, "Club");
        // With every field now present, only the block's non-digit character is left to refuse.
        type(R.id.et_block, "5A");
        click(R.id.tv_save);
        assertEquals(string(R.string.BlockInNumbers), message());
        // None of the refused saves reached the server.
        assertEquals(2, addressCount());
        assertTrue(screen() instanceof AddAddressFragment);
    }

    /** The service's reply codes: -2 the address exists, -3 no street, -1 failed; a date assignment refused. */
    @Test
    public void replyCodesGiveTheirMessages() {
        openList(2);
        openForm();
        type(R.id.et_title, "Again");
        click(R.id.tv_area);
        pick("Salmiya");
        click(R.id.radio_letters);
        click(R.id.tv_street);
        pick("Salem Al Mubarak Street");
        type(R.id.et_block, "4");
        type(R.id.et_home_no, "12");
        click(R.id.radio_no);
        click(R.id.tv_save);
        // The same area, street, block and house as the stored Home address is refused as a
        // duplicate.
        assertEquals(string(R.string.AddressAlreadyExistLabel), message());

        click(R.id.radio_new_street);
        click(R.id.tv_save);
        // Choosing a new street with et_street still empty is refused.
        assertEquals(string(R.string.StreetNameMissingLabel), message());

        type(R.id.et_street, "Street 3");
        synchronized (server.state) {
            // Three blank addresses bring the customer to five, and the save then shows
            // OperationFailed and stays on the form.
            for (int i = 0; i < 3; i++) demo().addresses.add(new State.Address());
        }
        click(R.id.tv_save);
        assertEquals(string(R.string.OperationFailed), message());
        assertTrue(screen() instanceof AddAddressFragment);
        synchronized (server.state) {
            // Removes exactly the three blank addresses at indices 2 to 4, restoring Home and
            // Work.
            demo().addresses.subList(2, 5).clear();
        }

        // activity is already set, so this only navigates; it does not relaunch or log in.
        openCalendar();
        click(cell(TODAY.plusDays(2)));
        waitForScreen(AddressListFragment.class);
        waitForRows(2);
        synchronized (server.state) {
            // Work is deactivated after the list has loaded, so the row is still there to tap.
            demo().addresses.get(1).isActive = false;
        }
        // Clears the earlier snackbar so message() reads only the refusal.
        quiet();
        click(row("Work"));
        assertEquals(string(R.string.OperationFailed), message());
        assertTrue(screen() instanceof AddressListFragment);
        // The refused assignment leaves day +2 at Home on the server.
        assertEquals(home(), addressOn(TODAY.plusDays(2)));
    }

    // ---- helpers ----

    private void openCalendar() {
        // Launch and login happen only once per test; later calls go through the account screen of
        // the running app.
        if (activity == null) {
            launch();
            waitForScreen(HomeFragment.class);
            loginAsDemo();
        }
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        click(R.id.card_view_my_address);
        waitForScreen(AddressCalendarFragment.class);
        // A background on day +2's cell shows the address colours have been applied.
        waitUntil("the address colours", () -> cell(TODAY.plusDays(2)).getBackground() != null);
    }

    private void openList(int rows) {
        openCalendar();
        click(R.id.img_address);
        waitForScreen(AddressListFragment.class);
        waitForRows(rows);
    }

    private void gpsAt(double latitude, double longitude) {
        // Grants both location permissions and sets a last known GPS fix on the shadow
        // LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(latitude);
        gps.setLongitude(longitude);
        // Stamps the fix with the current time.
        gps.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
    }

    private void openForm() {
        click(R.id.img_add_top);
        waitForScreen(AddAddressFragment.class);
        assertEquals(string(R.string.AddAddress), MainActivity.title.getText().toString());
        // Drops any pending message so the form's checks are read on their own.
        quiet();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Taps the row of the form's picker that shows title, once the picker lists it. */
    private void pick(String title) {
        ListView list = view(R.id.lv);
        // The picker fills asynchronously, so the test waits until it is shown and lists the
        // title.
        waitUntil(title + " in the picker", () -> list.isShown() && pickerRow(list, title) >= 0);
        int i = pickerRow(list, title);
        // Builds the row view afresh from the adapter to pass to performItemClick, then idles so
        // the choice is applied.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    private static int pickerRow(ListView list, String title) {
        // Checks the adapter on each pass and returns -1 when there is none or no row's tv_title
        // matches.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
            if (title.contentEquals(t.getText())) return i;
        }
        return -1;
    }

    /** The text of the snackbar shown next (waiting for it), then lets it go, so each is read alone. */
    private String message() {
        waitUntil("a message", () -> {
            // Each poll advances the main looper by 100 ms, letting the snackbar appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !snackbar().isEmpty();
        });
        String shown = snackbar();
        quiet();
        return shown;
    }

    private void waitForRows(int n) {
        waitUntil(n + " rows", () -> {
            RecyclerView list = view(R.id.my_recycler_view);
            // Both counts must equal n: the adapter may know rows that are not laid out yet, and
            // the helpers below read only laid-out children.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == n
                    && list.getChildCount() == n;
        });
    }

    private List<String> titles() {
        RecyclerView list = view(R.id.my_recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_address)).getText().toString());
        return out;
    }

    private List<Integer> colours() {
        RecyclerView list = view(R.id.my_recycler_view);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(colour(list.getChildAt(i).findViewById(R.id.img_address_color)));
        return out;
    }

    private View row(String title) {
        RecyclerView list = view(R.id.my_recycler_view);
        // Fails with the current titles when the row is absent; otherwise returns the row's
        // tappable part.
        int i = titles().indexOf(title);
        if (i < 0) fail("no row " + title + " in " + titles());
        return list.getChildAt(i).findViewById(R.id.relative_parent);
    }

    private static int colour(View v) {
        // Returns 0 for a view without background, else the resource id its drawable was created
        // from.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static int image(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** The calendar's cell for the day, turning the calendar's pages to its month. */
    private View cell(LocalDate day) {
        CalendarView calendar = view(R.id.calendarView);
        Calendar page = calendar.getCurrentPageDate();
        // Counts whole months from the shown page to the day, with Calendar months zero-based: a
        // December page (11) of year Y and a January day of Y+1 gives 12 + 1 - 1 - 11 = 1, so one
        // tap on "next month".
        int months = (day.getYear() - page.get(Calendar.YEAR)) * 12 + day.getMonthValue() - 1 - page.get(Calendar.MONTH);
        ArrayList<View> arrows = new ArrayList<>();
        // Arrows are found by content description; with months 0 the loop taps nothing.
        calendar.findViewsWithText(arrows, months > 0 ? "next month" : "previous month", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (int i = 0; i < Math.abs(months); i++) click(arrows.get(0));
        // Cells are tagged with the day's ISO string from LocalDate.toString.
        View cell = calendar.findViewWithTag(day.toString());
        if (cell == null) fail("no cell for " + day);
        return cell;
    }

    private View deliveryStrip() {
        RecyclerView list = view(R.id.my_recycler_view);
        // Null when the list is missing or empty, or when the first row's delivery part is hidden.
        View first = list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
        return first != null && first.findViewById(R.id.linear_delivery_time).isShown() ? first : null;
    }

    private GoogleMap map() {
        SupportMapFragment fragment = (SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // The callback stores the map; idle() lets it run before the value is read.
        fragment.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private static List<LatLng> markers(GoogleMap map) {
        try {
            // Reads GoogleMap's private markers list and each MarkerOptions' position by
            // reflection; any reflective failure becomes an AssertionError.
            Field markers = GoogleMap.class.getDeclaredField("markers");
            Field position = MarkerOptions.class.getDeclaredField("position");
            markers.setAccessible(true);
            position.setAccessible(true);
            List<LatLng> out = new ArrayList<>();
            for (MarkerOptions m : (List<MarkerOptions>) markers.get(map)) out.add((LatLng) position.get(m));
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static State.Customer demo() {
        // The demo customer is looked up by the key "57".
        return server.state.customer("57");
    }

    private static State.Address address(String title) {
        // Returns the first address with that title, or null when none has it.
        synchronized (server.state) {
            for (State.Address a : demo().addresses) if (title.equals(a.title)) return a;
            return null;
        }
    }

    private static int addressCount() {
        synchronized (server.state) {
            return demo().addresses.size();
        }
    }

    private static int home() {
        return address("Home").code;
    }

    private static int work() {
        return address("Work").code;
    }

    private static int addressOn(LocalDate date) {
        synchronized (server.state) {
            // Reads the server's record of the customer's day and its assigned address code.
            return server.state.day(demo(), date).addressCode;
        }
    }
}
