/*
 * Exercises the food calendar, a day's menu and the postpone calendar through the UI as the demo
 * customer, comparing what the screens show with the day menus kept in the stub server's state.
 * Every test reaches its screen from a fresh launch through openCalendar, so changes it makes to
 * the server's state first are what the app loads. Helpers read that state under its lock, and the
 * screen is matched against them by text: screenText joins the shown texts with " | " and inOrder
 * looks for each expected part between such separators, in sequence. Calendar cells are found by a
 * date tag and their marks compared by the drawable resource a background came from; meal type
 * rows and the meals inside them are found by adapter position.
 */
package com.syrilin.caloriecontrol;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.syrilin.caloriecontrol.fragments.FoodCalendarFragment;
import com.syrilin.caloriecontrol.fragments.FoodMenuNewFragment;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;
import com.syrilin.caloriecontrol.fragments.PostponeCalendarFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 food calendar, J11 day menu, J12 postpone: each from the app's start, as the demo customer. */
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so every meal type of a day is laid out
public class FoodMenuJobsTest extends AppTest {

    /**
     * The pattern of the tag each calendar cell carries, so cell can find a day by its date.
     */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Read once when the test instance is made, so every offset within one test counts from the
     * same day.
     */
    final LocalDate today = LocalDate.now();

    @Test
    public void calendarShowsTheMarksAndOpensATappedDay() {
        openCalendar();
        assertTrue(text(R.id.tv_remaining_days), text(R.id.tv_remaining_days).contains("Remaining : 20 days"));
        assertEquals(R.drawable.not_edited_bg, mark(today.plusDays(3)));
        assertEquals(R.drawable.edited_by_calorie, mark(today.plusDays(5))); // the seed's day changed by the dietitian
        assertEquals(0, mark(today.plusDays(20)));                           // after the subscription

        openDay(today.plusDays(3));
        // screenText is passed as the message, so a failing check prints what the screen actually
        // showed.
        assertTrue(screenText(), inOrder(screenText(), menu(today.plusDays(3))));
    }

    @Test
    public void calendarSaysTodayIsNoSubscriptionDay() {
        // Removing today's Day from its subscription's list before launch makes today no
        // subscription day; state runs the change under the server's lock.
        state(() -> day(today).sub.days.remove(day(today)));
        openCalendar();
        click(cell(today)); // today's own mark, and no subscription day
        waitForSnackbar(R.string.NoValidSubscriptionLabel);
        assertTrue(screen() instanceof FoodCalendarFragment);
    }

    @Test
    public void dayMenuShowsMealsByTypeWithTotalsAnotherDayAndTheSwipeView() {
        openCalendar();
        openDay(today.plusDays(3));
        // One decimal with English digits gives the same figure tv_kcal starts with; dayKcal sums
        // each entry's amount as the server computes it.
        assertTrue(text(R.id.tv_kcal), text(R.id.tv_kcal).startsWith(String.format(Locale.ENGLISH, "%.1f", dayKcal(today.plusDays(3)))));
        // colour masks off the alpha byte, so only the red, green and blue parts are compared.
        assertEquals(0x29A141, colour(R.id.tv_kcal)); // within the 1800 kcal target

        RecyclerView dates = view(R.id.my_recycler_view_dates);
        // Position 4 of the dates strip is four days on here, as the menu awaited next shows.
        click(dates.findViewHolderForAdapterPosition(4).itemView);
        waitForMenu(today.plusDays(4));
        assertTrue(text(R.id.tv_kcal).startsWith(String.format(Locale.ENGLISH, "%.1f", dayKcal(today.plusDays(4)))));

        // img_swipe_food is a static view of MainActivity; top looks up the pager among the
        // screen's own children because meal rows reuse the same id.
        click(MainActivity.img_swipe_food);
        waitUntil("the swipe view", () -> top(R.id.view_pager).isShown() && !view(R.id.my_recycler_view).isShown()
                && screenText().contains(names(today.plusDays(4)).get(0)));
    }

    @Test
    public void dayMenuChangesAQuantityAddsAnAlternativeAndRemovesAMeal() {
        LocalDate date = today.plusDays(3);
        // These entries are the server's live objects, taken before launch, so reading their
        // fields later (under the lock) sees what the app changed.
        State.Entry breakfast = entries(date, 1).get(0), lunch = entries(date, 2).get(1);
        State.Recipe recipe = server.state.recipes.get(breakfast.recipe);
        // The next quantity in the recipe's list after the current one, which one tap of plus is
        // expected to reach.
        double more = recipe.quantities.get(recipe.quantities.indexOf(breakfast.quantity) + 1);
        openCalendar();
        openDay(date);

        // tapMeal waits out the double-tap window, so the tap counts as a single one and opens the
        // quantity panel.
        tapMeal(0, 0);
        waitUntil("the quantity panel", () -> row(0, R.id.relative_edit_meal).isShown());
        click(row(0, R.id.img_plus));
        click(row(0, R.id.tv_save));
        // The kcal text the row must show for the new quantity, computed by the server's own
        // amount so the figures match.
        String kcal = server.state.amount(recipe, more, recipe.kcal) + " " + string(R.string.KCALLabel);
        waitUntil("the new quantity", () -> state(() -> breakfast.quantity) == more && !row(0, R.id.relative_edit_meal).isShown()
                && screenText().contains(" | " + kcal + " | "));

        click(row(0, R.id.card_view_add_meal));
        waitUntil("the alternatives", () -> row(0, R.id.relative_add_meal1).isShown());
        // alternatives lists breakfast recipes not yet on the day in the pager's order, so the
        // first one is the page saved without paging.
        State.Recipe first = alternatives(date, 1).get(0);
        click(row(0, R.id.tv_save_add_meal));
        waitUntil("the added meal", () -> recipes(date).contains(first.code) && screenText().contains(" | " + first.titleEn + " | "));

        // The lunch's second meal is the one taken above as lunch, so its recipe is what the
        // removal must drop.
        tapMeal(1, 1);
        waitUntil("the lunch panel", () -> row(1, R.id.relative_edit_meal).isShown());
        click(row(1, R.id.tv_delete));
        String removed = server.state.recipes.get(lunch.recipe).titleEn;
        waitUntil("the removal", () -> !recipes(date).contains(lunch.recipe) && !screenText().contains(removed));
    }

    @Test
    public void dayMenuFavouritesRatesAndOpensTheDetails() {
        LocalDate date = today.plusDays(3);
        State.Entry breakfast = entries(date, 1).get(0), lunch = entries(date, 2).get(0);
        // Taken under the lock; its favourites and ratings are polled through state below as the
        // app changes them.
        State.Customer customer = state(() -> server.state.customer("57"));
        openCalendar();
        openDay(date);

        click(meal(0, 0).findViewById(R.id.img_favorite));
        waitUntil("the favourite", () -> state(() -> customer.favourites.contains(breakfast.recipe))
                && image(meal(0, 0).findViewById(R.id.img_favorite)) == R.drawable.heart_sel);
        waitForSnackbar(R.string.FavSuccessLabel);
        quiet(); // the next message would wait behind this one, held only weakly
        click(meal(0, 0).findViewById(R.id.img_favorite));
        waitUntil("the favourite removed", () -> !state(() -> customer.favourites.contains(breakfast.recipe))
                && image(meal(0, 0).findViewById(R.id.img_favorite)) == R.drawable.heart_unsel);
        waitForSnackbar(R.string.RemovedFromFavs);

        click(meal(1, 0).findViewById(R.id.linear_stars));
        // top takes the rating panel from the screen's root children, since a row may hold a view
        // with the same id.
        View rating = top(R.id.relative_rating);
        assertTrue(rating.isShown());
        click(rating.findViewById(R.id.img_star3));
        ((TextView) rating.findViewById(R.id.et_notes)).setText("Tasty");
        click(rating.findViewById(R.id.tv_submit));
        waitUntil("the rating", () -> state(() -> customer.ratings.containsKey(lunch.recipe)) && !rating.isShown()
                && image(meal(1, 0).findViewById(R.id.img_star3)) == R.drawable.star_sel);
        State.Rating rated = state(() -> customer.ratings.get(lunch.recipe));
        assertEquals(3, rated.rate);
        assertEquals("Tasty", rated.review);

        // Two quick clicks make a double tap, which opens the meal's details rather than its
        // quantity panel.
        View picture = meal(2, 0).findViewById(R.id.img_meals);
        click(picture);
        click(picture);
        waitForScreen(com.syrilin.caloriecontrol.fragments.MealDetailsFragment.class);
        // The details must show the name of the first entry of meal type 3.
        String name = server.state.recipes.get(entries(date, 3).get(0).recipe).titleEn;
        waitUntil("the details", () -> screenText().contains(name));
    }

    @Test
    public void postponingTwoDaysMovesThemAfterTheLastDay() {
        openCalendar();
        click(view(R.id.fab_postpone));
        waitForScreen(PostponeCalendarFragment.class);
        // The postpone calendar loads its marks after opening, so the test waits for a day it can
        // postpone to show as one.
        waitUntil("the days open to postponing", () -> mark(today.plusDays(3)) == R.drawable.not_edited_bg);
        // The last planned day: the calendar shows no mark twenty days on.
        LocalDate end = today.plusDays(19);
        click(cell(today.plusDays(3)));
        click(cell(today.plusDays(4)));
        click(view(R.id.tv_done));
        waitUntil("the postponed message", () -> dialogText().contains(activity.getString(R.string.MealSuccessfullyPostponedLabel)));
        synchronized (server.state) {
            assertNull(day(today.plusDays(3)));
            assertNull(day(today.plusDays(4)));
            // The two postponed days are added right after the last one, twenty and twenty-one
            // days on.
            assertTrue(day(end.plusDays(1)) != null && day(end.plusDays(2)) != null);
        }
        click(inDialog(activity.getString(android.R.string.ok)));
        // After OK the calendar reloads; the moved days lose their marks and the new last day
        // gains one.
        waitUntil("the calendar again", () -> mark(today.plusDays(3)) == 0 && mark(today.plusDays(4)) == 0);
        assertEquals(R.drawable.not_edited_bg, mark(end.plusDays(2)));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void dayMenuIsLockedInsideTheChangeLockAndRefusesATotalOverTheTolerance() {
        // a 1200 kcal package: every planned day is over its target plus the tolerance
        state(() -> State.current(server.state.customer("57")).caloriePackageCode = 1);
        // The first day outside the change lock, two days on, in the form the lock message uses;
        // the resource carries the text "aaa" where the date goes.
        String firstOpen = today.plusDays(2).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String locked = string(R.string.AlreadyPreparedLabel).replace("aaa", firstOpen);
        openCalendar();
        // Tomorrow lies inside the change lock, so the day shows the lock message and refuses
        // every change.
        openDay(today.plusDays(1));
        assertTrue(view(R.id.tv_ad_edit_delete_msg).isShown());
        assertEquals(locked, text(R.id.tv_ad_edit_delete_msg));
        // The colour a total over its target plus the tolerance is shown in, unlike the one
        // asserted for a total within target.
        assertEquals(0xF6001B, colour(R.id.tv_kcal));
        tapMeal(0, 0);
        // A meal tap and the add card are both refused with the same lock message, each in a
        // dialog closed with OK.
        assertTrue(dialogText(), dialogText().contains(locked));
        click(inDialog(activity.getString(android.R.string.ok)));
        click(row(0, R.id.card_view_add_meal));
        assertTrue(dialogText(), dialogText().contains(locked));
        click(inDialog(activity.getString(android.R.string.ok)));

        RecyclerView dates = view(R.id.my_recycler_view_dates);
        // Position 2 of the dates strip is the first open day, two days on.
        click(dates.findViewHolderForAdapterPosition(2).itemView);
        waitForMenu(today.plusDays(2));
        assertFalse(view(R.id.tv_ad_edit_delete_msg).isShown());
        State.Entry breakfast = entries(today.plusDays(2), 1).get(0);
        double before = state(() -> breakfast.quantity);
        tapMeal(0, 0);
        waitUntil("the quantity panel", () -> row(0, R.id.relative_edit_meal).isShown());
        click(row(0, R.id.img_plus));
        click(row(0, R.id.tv_save));
        // With the smaller package any increase takes the total over the tolerance, so the save is
        // refused and the server keeps the old quantity, compared exactly with delta 0.
        waitForSnackbar(R.string.ExceedDayTotalLabel);
        assertEquals(before, state(() -> breakfast.quantity), 0);
    }

    @Test
    public void dayMenuShowsWhatTheServiceRefuses() {
        LocalDate date = today.plusDays(3);
        State.Entry only = entries(date, 1).get(0);
        // Cutting the day to its one breakfast entry makes deleting it hit the last-recipe rule.
        state(() -> day(date).menu.retainAll(java.util.Collections.singleton(only)));
        openCalendar();
        openDay(date);

        tapMeal(0, 0);
        waitUntil("the quantity panel", () -> row(0, R.id.relative_edit_meal).isShown());
        click(row(0, R.id.tv_delete));
        waitForSnackbar(R.string.RemoveLastRecipeLabel);
        assertEquals(1, recipes(date).size());
        click(row(0, R.id.tv_cancel));

        click(row(0, R.id.card_view_add_meal));
        waitUntil("the alternatives", () -> row(0, R.id.relative_add_meal1).isShown());
        State.Customer customer = state(() -> server.state.customer("57"));
        List<State.Recipe> alternatives = alternatives(date, 1);
        // allergic counts up through the alternatives until State.refusal gives -5 for this
        // customer, the case the test pairs with the ingredients dialog; the pager is then moved
        // to that page.
        int allergic = 0;
        while (State.refusal(customer, alternatives.get(allergic)) != -5) allergic++;
        ((androidx.viewpager.widget.ViewPager) row(0, R.id.view_pager)).setCurrentItem(allergic);
        // idle lets the pager settle, so save reads the page just chosen.
        idle();
        click(row(0, R.id.tv_save_add_meal));
        waitUntil("the refusal dialog", () -> dialogText().contains(string(R.string.ngredientnoLabel))
                && dialogText().contains(string(R.string.notaddedingredientsLabel)));
        assertEquals(1, recipes(date).size());
        click(inDialog(activity.getString(android.R.string.ok)));

        // Stars without notes are refused with the DataMissing message; nothing is stored and the
        // panel stays open.
        click(meal(0, 0).findViewById(R.id.linear_stars));
        click(top(R.id.relative_rating).findViewById(R.id.img_star4));
        click(top(R.id.relative_rating).findViewById(R.id.tv_submit));
        waitForSnackbar(R.string.DataMissing);
        assertFalse(state(() -> customer.ratings.containsKey(only.recipe)));
        assertTrue(top(R.id.relative_rating).isShown());
    }

    @Test
    public void dayMenuAddPanelTicksTheTappedAlternative() {
        openCalendar();
        openDay(today.plusDays(3));
        click(row(0, R.id.card_view_add_meal));
        waitUntil("the alternatives", () -> row(0, R.id.relative_add_meal1).isShown());
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) row(0, R.id.view_pager);
        // shownPage finds the page whose left edge lines up with the pager's scroll; tapping it
        // must tick that page's img_check.
        click(shownPage(pager));
        waitUntil("the tick on the tapped alternative", () -> shownPage(pager) != null && shownPage(pager).findViewById(R.id.img_check).isShown());
    }

    @Test
    public void dayMenuRowsKeepTheirOwnPicturesAndAddButtons() {
        LocalDate date = today.plusDays(3);
        State.Entry first = entries(date, 2).get(0);
        state(() -> { // a lunch of six meals, more than its row shows at once; only the first has a picture
            // alternatives is computed once, before any entry is added, so each lunch recipe not
            // yet on the day is added exactly once.
            for (State.Recipe r : alternatives(date, 2)) {
                State.Entry e = new State.Entry();
                // server.state.next gives each added entry its own code.
                e.code = server.state.next();
                e.recipe = r.code;
                e.meal = 2;
                e.quantity = r.defaultQuantity;
                day(date).menu.add(e);
            }
            for (State.Entry e : entries(date, 2)) if (e != first) server.state.recipes.get(e.recipe).image = "";
            return null;
        });
        openCalendar();
        click(cell(date));
        waitForScreen(FoodMenuNewFragment.class);
        // picture is true only for a PicassoDrawable, so a placeholder does not end the wait.
        waitUntil("the lunch's picture", () -> !view(R.id.loading_progress).isShown() && picture(meal(1, 0).findViewById(R.id.img_meals)));

        RecyclerView lunch = (RecyclerView) row(1, R.id.my_recycler_view);
        // Scrolling sideways recycles the lunch row's cards; the check below makes sure a reused
        // card does not keep the first meal's loaded picture.
        for (int i = 0; i < 8; i++) {
            lunch.scrollBy(150, 0);
            idle();
        }
        // quiet idles the main looper for four seconds, so image loads delivered on it land before
        // the drawables are read.
        quiet();
        for (int i = 0; i < lunch.getChildCount(); i++) // the cards now show meals without a picture
            assertEquals(R.drawable.meals_list_noimg, image(lunch.getChildAt(i).findViewById(R.id.img_meals)));
        click(row(3, R.id.tv_add_meal)); // the snacks' own add button
        // Either panel ends the wait, so the next assertion can tell which row opened rather than
        // timing out.
        waitUntil("an add panel", () -> row(1, R.id.relative_add_meal1).isShown() || row(3, R.id.relative_add_meal1).isShown());
        assertTrue(row(3, R.id.relative_add_meal1).isShown());
        click(row(3, R.id.tv_cancel_add_meal));

        // Back at the start, the first lunch meal has a view holder again for tapMeal to find.
        lunch.scrollToPosition(0);
        idle();
        tapMeal(1, 0);
        waitUntil("the picture in the edit panel", () -> row(1, R.id.relative_edit_meal).isShown() && picture(row(1, R.id.img_product)));
        click(row(1, R.id.tv_cancel));
        tapMeal(1, 1);
        // The second meal's title must show, and its picture must be the no-image drawable rather
        // than the first meal's picture left from before.
        String second = state(() -> server.state.recipes.get(entries(date, 2).get(1).recipe).titleEn);
        waitUntil("the second meal's edit panel", () -> row(1, R.id.relative_edit_meal).isShown()
                && ((TextView) row(1, R.id.tv_title_edit)).getText().toString().equals(second));
        quiet();
        assertEquals(R.drawable.edit_noimg, image(row(1, R.id.img_product)));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp") // a phone screen: scrolling the day reuses the meal type rows
    public void dayMenuSwipeInAReusedRowReportsOnlyItsOwnRow() {
        LocalDate date = today.plusDays(3);
        // Two more meal types make the list longer than the phone screen, so scrolling recycles
        // rows.
        addMealTypes(5, 6); // two more meal types, with no recipes of their own yet
        openCalendar();
        click(cell(date));
        waitForScreen(FoodMenuNewFragment.class);
        String first = names(date).get(0);
        waitUntil("the menu", () -> !view(R.id.loading_progress).isShown() && screenText().contains(" | " + first + " | "));
        RecyclerView rows = view(R.id.my_recycler_view);
        for (int step : new int[]{100, -100}) // down to the last meal type and back
            for (int i = 0; i < 20; i++) {
                rows.scrollBy(0, step);
                idle();
            }
        // After the scroll back, row 0 is a reused holder; paging its alternatives must change
        // only that row's figure.
        click(row(0, R.id.card_view_add_meal));
        waitUntil("the alternatives", () -> row(0, R.id.relative_add_meal1).isShown());
        ((androidx.viewpager.widget.ViewPager) row(0, R.id.view_pager)).setCurrentItem(1, false);
        idle();
        State.Recipe second = alternatives(date, 1).get(1);
        // The expected total: the day's kcal plus the second alternative at its default quantity,
        // to one decimal.
        String kcal = String.format(Locale.ENGLISH, "%.1f", dayKcal(date) + server.state.amount(second, second.defaultQuantity, second.kcal));
        assertTrue(text(R.id.tv_kcal), text(R.id.tv_kcal).startsWith(kcal)); // the day's total with the alternative shown
    }

    @Test
    public void startScreenDayMenuLoadsTodayAndSaysWhenTodayIsNoSubscriptionDay() {
        openCalendar();
        openDay(today.plusDays(3));
        // Home asks for confirmation and then starts MainActivity again, which relaunch takes from
        // the shadow and launches in place of this one.
        click(MainActivity.img_home);
        click(MainActivity.tv_yes);
        relaunch();
        waitForMenu(today); // the start screen's day menu loads through the whole chain

        // The changes come after the start screen has loaded, so only the next tap on home_btn
        // meets them.
        state(() -> {
            State.Day day = day(today);
            day.sub.days.remove(day);            // today is no subscription day any more
            day(today.plusDays(2)).menu.clear(); // a day with no meals
            return null;
        });
        click(R.id.home_btn);
        waitForSnackbar(R.string.NoValidSubscriptionDayLabel);
        RecyclerView dates = view(R.id.my_recycler_view_dates);
        // Position 1 of the strip opens the day two on here, whose emptied menu gives a 0.0 total
        // and only the meal type titles.
        click(dates.findViewHolderForAdapterPosition(1).itemView);
        waitUntil("the empty day", () -> !view(R.id.loading_progress).isShown() && text(R.id.tv_kcal).startsWith("0.0")
                && inOrder(screenText(), menu(today.plusDays(2))));
    }

    @Test
    public void dayMenuSaveWithNoMealInTheChosenCategoryAsksForAMeal() {
        LocalDate date = today.plusDays(3);
        state(() -> { // the breakfast category "Eggs" has no recipe today
            // Moving every recipe of category 11 to 12 leaves the breakfast category empty.
            for (State.Recipe r : server.state.recipes.values()) if (r.category == 11) r.category = 12;
            return null;
        });
        List<Integer> before = recipes(date);
        openCalendar();
        openDay(date);
        click(row(0, R.id.card_view_add_meal));
        waitUntil("the alternatives", () -> row(0, R.id.relative_add_meal1).isShown());
        RecyclerView categories = (RecyclerView) row(0, R.id.my_recycler_view_category);
        click(categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative_parent)); // "All" comes first
        waitForSnackbar(R.string.NoMealsAvailable);
        quiet();
        click(row(0, R.id.tv_save_add_meal));
        waitForSnackbar(R.string.SelectMealLabel);
        // Neither the empty category nor the refused save changed the day's recipes on the server.
        assertEquals(before, recipes(date));
    }

    @Test
    public void dayMenuLoadsForACustomerWithoutAddresses() {
        // No addresses and address code 0 on each day; the test passes once openDay's wait for the
        // menu succeeds.
        state(() -> {
            State.Customer customer = server.state.customer("57");
            customer.addresses.clear();
            for (State.Day day : server.state.days(customer)) day.addressCode = 0;
            return null;
        });
        openCalendar();
        openDay(today.plusDays(3));
    }

    @Test
    public void postponeOffersNoDayInsideTheLockAndRefusesAnEmptySelection() {
        openCalendar();
        click(view(R.id.fab_postpone));
        waitForScreen(PostponeCalendarFragment.class);
        // Tomorrow is inside the lock, so the wait is on the day after it.
        waitUntil("the days open to postponing", () -> mark(today.plusDays(2)) == R.drawable.not_edited_bg);
        assertEquals(0, mark(today.plusDays(1)));
        // A locked day does not become selected; the open day selected then tapped again is
        // unselected, so Done has nothing to postpone.
        click(cell(today.plusDays(1)));
        assertFalse(cell(today.plusDays(1)).isSelected());
        click(cell(today.plusDays(2)));
        assertTrue(cell(today.plusDays(2)).isSelected());
        click(cell(today.plusDays(2)));
        click(view(R.id.tv_done));
        waitForSnackbar(R.string.SelectDatePostponeLabel);
        // Both days are still there: the refused selection moved nothing.
        assertTrue(day(today.plusDays(1)) != null && day(today.plusDays(2)) != null);
    }

    // ---- driving the screens ----

    void openCalendar() {
        // A fresh activity each time, so state set up before the call is what it loads.
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        click(view(R.id.card_view_food_menu));
        waitForScreen(FoodCalendarFragment.class);
        // The marks and the remaining days come from the server after the screen opens.
        waitUntil("the calendar's marks", () -> mark(today.plusDays(1)) != 0 && text(R.id.tv_remaining_days).length() > 0);
    }

    void openDay(LocalDate date) {
        click(cell(date));
        waitForScreen(FoodMenuNewFragment.class);
        waitForMenu(date);
    }

    void waitForMenu(LocalDate date) {
        waitUntil("the menu of " + date, () -> screen() instanceof FoodMenuNewFragment && !view(R.id.loading_progress).isShown()
                && inOrder(screenText(), menu(date)));
    }

    /** The calendar's cell of a date, paging the month as a user does. */
    View cell(LocalDate date) {
        CalendarView calendar = view(R.id.calendarView);
        Calendar page = calendar.getCurrentPageDate();
        // Months from the shown page to the date; with the page in month index 11 of a year and
        // the date in January of the next, (1)*12 + 1 - 1 - 11 = 1, so "next month" is tapped
        // once.
        int months = (date.getYear() - page.get(Calendar.YEAR)) * 12 + date.getMonthValue() - 1 - page.get(Calendar.MONTH);
        ArrayList<View> arrow = new ArrayList<>();
        // The arrows are found by content description; a negative count pages backwards.
        calendar.findViewsWithText(arrow, months < 0 ? "previous month" : "next month", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (int i = 0; i < Math.abs(months); i++) click(arrow.get(0));
        return calendar.findViewWithTag(date.format(ISO));
    }

    /** The drawable a calendar day shows, 0 for none. */
    int mark(LocalDate date) {
        Drawable background = cell(date).getBackground();
        // getCreatedFromResId gives the resource the drawable was made from, so marks compare as
        // R.drawable ids.
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }

    /** The meal view of a meal type's row (row order = meal type order). */
    View meal(int type, int index) {
        RecyclerView rows = view(R.id.my_recycler_view);
        // Each row holds its own list with the outer list's id; searching from the row's itemView
        // finds the inner one.
        RecyclerView meals = rows.findViewHolderForAdapterPosition(type).itemView.findViewById(R.id.my_recycler_view);
        return meals.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The screen's own view of that id (the meal rows reuse some ids). */
    View top(int id) {
        android.view.ViewGroup root = (android.view.ViewGroup) screen().getView();
        // Only direct children of the screen's root are checked, so ids reused inside rows are
        // never matched.
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i).getId() == id) return root.getChildAt(i);
        return null;
    }

    View row(int type, int id) {
        RecyclerView rows = view(R.id.my_recycler_view);
        return rows.findViewHolderForAdapterPosition(type).itemView.findViewById(id);
    }

    /** A single tap on a meal's picture (told from a double tap after 300 ms). */
    void tapMeal(int type, int index) {
        click(meal(type, index).findViewById(R.id.img_meals));
        // 350 ms is past the 300 ms in which a second tap would still count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    /** The dialog's view that shows the text. */
    static View inDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given one, ignoring case; the
        // first shown match is returned.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown()) return v;
        throw new AssertionError("the dialog shows no \"" + text + "\": " + dialogText());
    }

    static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    void waitForSnackbar(int string) {
        waitForSnackbar(activity.getString(string));
    }

    /** The colour of the first coloured run of a view's text (the figure of a total). */
    int colour(int id) {
        android.text.Spanned text = (android.text.Spanned) ((TextView) view(id)).getText();
        // The first ForegroundColorSpan is taken, and the mask drops alpha so the value compares
        // as RGB.
        return text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0].getForegroundColor() & 0xFFFFFF;
    }

    String text(int id) {
        // No-break spaces become plain ones, so assertions can be written with ordinary spaces.
        return ((TextView) view(id)).getText().toString().replace('\u00a0', ' ');
    }

    // ---- the stand-in's day menus ----

    static State.Day day(LocalDate date) {
        synchronized (server.state) {
            // The demo customer is "57"; postpone assertions rely on a null result for a date with
            // no day.
            return server.state.day(server.state.customer("57"), date);
        }
    }

    /** Each meal type's title followed by its meals' names, as the day menu lists them. */
    static List<String> menu(LocalDate date) {
        List<String> out = new ArrayList<>();
        synchronized (server.state) {
            for (State.MealType type : server.state.mealTypes) {
                out.add(type.titleEN);
                // Within each meal type, meals follow the order of the day's menu; the nested day
                // call takes the same lock again, which synchronized allows.
                for (State.Entry e : day(date).menu)
                    if (e.meal == type.code) out.add(server.state.recipes.get(e.recipe).titleEn);
            }
        }
        return out;
    }

    /** Whether the texts show the parts in this order. */
    static boolean inOrder(String texts, List<String> parts) {
        int at = 0;
        for (String part : parts) {
            // Matching " | part | " stops a part matching inside a longer text; moving at on by
            // the part's length only leaves the closing separator to open the next match. With "X
            // | Breakfast | Eggs" and parts Breakfast, Eggs: the first match is at 1, at becomes
            // 10, and " | Eggs | " is found at 13.
            at = texts.indexOf(" | " + part + " | ", at);
            if (at < 0) return false;
            at += part.length();
        }
        return true;
    }

    static List<String> names(LocalDate date) {
        List<String> out = new ArrayList<>();
        synchronized (server.state) {
            for (State.Entry e : day(date).menu) out.add(server.state.recipes.get(e.recipe).titleEn);
        }
        return out;
    }

    static List<State.Entry> entries(LocalDate date, int mealType) {
        List<State.Entry> out = new ArrayList<>();
        synchronized (server.state) {
            for (State.Entry e : day(date).menu) if (e.meal == mealType) out.add(e);
        }
        return out;
    }

    static List<Integer> recipes(LocalDate date) {
        List<Integer> out = new ArrayList<>();
        synchronized (server.state) {
            for (State.Entry e : day(date).menu) out.add(e.recipe);
        }
        return out;
    }

    /** Reads the stand-in's state under its lock. */
    static <T> T state(java.util.function.Supplier<T> read) {
        synchronized (server.state) {
            return read.get();
        }
    }

    /** The stand-in's alternatives for a meal type, in the order the add panel pages them. */
    static List<State.Recipe> alternatives(LocalDate date, int mealType) {
        List<State.Recipe> out = new ArrayList<>();
        synchronized (server.state) {
            for (State.Recipe r : server.state.recipes.values())
                if (server.state.mealTypeOf(r).code == mealType && !recipes(date).contains(r.code)) out.add(r);
        }
        return out;
    }

    /** Whether Picasso shows a loaded picture (never its placeholder) there. */
    static boolean picture(View view) {
        Drawable d = ((android.widget.ImageView) view).getDrawable();
        // A loaded picture is told from a placeholder by its drawable's class name alone.
        return d != null && d.getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The page a view pager shows. */
    static View shownPage(androidx.viewpager.widget.ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() - pager.getPaddingLeft() == pager.getScrollX()) return pager.getChildAt(i);
        return null;
    }

    static int image(View view) {
        Drawable d = ((android.widget.ImageView) view).getDrawable();
        // 0 when the view shows no drawable, so the result can be compared with R.drawable ids.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static double dayKcal(LocalDate date) {
        double kcal = 0;
        synchronized (server.state) {
            for (State.Entry e : day(date).menu) {
                State.Recipe r = server.state.recipes.get(e.recipe);
                // amount is the server's own calculation, so the sum matches the total it works
                // with.
                kcal += server.state.amount(r, e.quantity, r.kcal);
            }
        }
        return kcal;
    }
}
