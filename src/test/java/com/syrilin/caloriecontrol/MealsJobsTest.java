/*
 * Robolectric tests that drive the app's screens the way a user would, checking general info, meal
 * lists and details, favourites and the info pages. Each test calls launch() first and waits for
 * HomeFragment before anything else. It then moves through screens with click(), waitForScreen()
 * and waitUntil(), and asserts on visible rows, texts and drawable resource ids. The stub server's
 * state is shared with the app: tests read or edit server.state only inside synchronized blocks,
 * and they use customer "57" for the logged-in cases. The static views MainActivity.title,
 * search_view and tv_cancel carry the header and search state across screens.
 */
package com.syrilin.caloriecontrol;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrilin.caloriecontrol.fragments.AboutUsFragment;
import com.syrilin.caloriecontrol.fragments.FavouriteMealCalendarFragment;
import com.syrilin.caloriecontrol.fragments.FoodCalendarFragment;
import com.syrilin.caloriecontrol.fragments.FoodMenuNewFragment;
import com.syrilin.caloriecontrol.fragments.GalleryFragment;
import com.syrilin.caloriecontrol.fragments.GeneralInfoFragment;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.MealDetailsFragment;
import com.syrilin.caloriecontrol.fragments.MealListFragment;
import com.syrilin.caloriecontrol.fragments.MealsCategoryFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;
import com.syrilin.caloriecontrol.fragments.PersonalInformationFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J07 general info, J08 meals, J09 favourites, J22 pages, then the rules they rest on. */
@Config(qualifiers = "w360dp-h2400dp") // tall enough for every row of a meal type to be laid out
public class MealsJobsTest extends AppTest {

    /**
     * Breakfast rows in the order the list shows them; the chip tests rely on the first three
     * being the "Eggs" recipes and the last three the "Oats and bread" ones.
     */
    static final List<String> BREAKFAST = Arrays.asList("Veggie omelette", "Boiled eggs with avocado", "Shakshuka",
            "Overnight oats with berries", "Labneh wholegrain toast", "Peanut butter banana toast");

    @Test
    public void generalInfoPagerOpensTheTappedPackageInTheGallery() {
        launch();
        waitForScreen(HomeFragment.class);
        click(R.id.general_info_btn);
        waitForScreen(GeneralInfoFragment.class);
        // The adapter is set only once the packages arrive, so the wait checks it for null before
        // it counts the three pages.
        waitUntil("the packages", () -> pager().getAdapter() != null && pager().getAdapter().getCount() == 3);
        assertEquals("General Info", MainActivity.title.getText().toString());

        // Page indexes start at zero while image names start at one: page 1 opens package2.png and
        // page 2 opens package3.png.
        for (int page : new int[]{1, 2}) {
            pager().setCurrentItem(page, false); // where a swipe ends (a smooth scroll needs drawing)
            idle();
            // The pager keeps neighbouring pages as children too, so the tapped image has to come
            // from the page actually on screen.
            click(currentPage(pager()).findViewById(R.id.img_offers));
            waitForScreen(GalleryFragment.class);
            assertTrue(galleryImage().endsWith("/images/package" + (page + 1) + ".png"));
            // Going back rebuilds GeneralInfoFragment, so pager() is looked up again on the next
            // pass rather than kept in a local.
            click(R.id.back);
            waitForScreen(GeneralInfoFragment.class);
        }
    }

    @Test
    public void mealsTypesRecipesChipsSearchAndDetails() {
        launch();
        waitForScreen(HomeFragment.class);
        click(R.id.meal_btn);
        waitForScreen(MealsCategoryFragment.class);
        // waitForRows needs the adapter count and the laid-out children to both reach 4, which the
        // tall screen allows.
        waitForRows(4);
        assertEquals(Arrays.asList("Breakfast", "Lunch", "Dinner", "Snacks"), titles(R.id.my_recycler_view));

        click(row(R.id.my_recycler_view, "Breakfast"));
        waitForScreen(MealListFragment.class);
        waitForRows(6);
        assertEquals("Breakfast", MainActivity.title.getText().toString());
        assertEquals(BREAKFAST, titles(R.id.my_recycler_view));
        assertEquals(Arrays.asList("All", "Eggs", "Oats and bread"), titles(R.id.my_recycler_view_model));

        // Each chip filters the same list in place, and "All" brings back all six in their first
        // order.
        chip("Eggs");
        assertEquals(BREAKFAST.subList(0, 3), titles(R.id.my_recycler_view));
        chip("Oats and bread");
        assertEquals(BREAKFAST.subList(3, 6), titles(R.id.my_recycler_view));
        chip("All");
        assertEquals(BREAKFAST, titles(R.id.my_recycler_view));

        openSearch();
        // Upper-case input still finds "avocado", so the match ignores case.
        search("AVOCADO");
        assertEquals(Collections.singletonList("Boiled eggs with avocado"), titles(R.id.my_recycler_view));
        // No match leaves the list with no children, so titles() returns an empty list rather than
        // failing.
        search("pizza");
        assertEquals(Collections.emptyList(), titles(R.id.my_recycler_view));
        // Cancel drops the query and shows the full six rows again.
        click(R.id.tv_cancel);
        waitForRows(6);

        click(row(R.id.my_recycler_view, "Boiled eggs with avocado"));
        waitForScreen(MealDetailsFragment.class);
        waitUntil("the details", () -> text(R.id.tv_title).equals("Boiled eggs with avocado"));
        assertEquals("Meal Details", MainActivity.title.getText().toString());
        assertEquals("Two boiled eggs with sliced avocado.", text(R.id.tv_description));
        // Each nutrient shows its value as a decimal, a line break, then its label, e.g.
        // "21.0\nFAT".
        assertEquals("21.0\nFAT", text(R.id.tv_fat));
        assertEquals("8.0\nCARB", text(R.id.tv_carb));
        assertEquals("14.0\nPRO", text(R.id.tv_pro));
        assertEquals("5.0\nFIBER", text(R.id.tv_ferb));
        assertEquals("280.0 KCAL", text(R.id.tv_total_kcal));
        // stars() counts which of the five star images use star_sel.
        assertEquals(4, stars(screen().getView())); // the demo customer's rating, the only one
    }

    @Test
    public void aScreenBackFromTheStackAfterTheDeviceTurnsStillOpensItsPages() {
        launch();
        waitForScreen(HomeFragment.class);
        click(R.id.meal_btn);
        waitForScreen(MealsCategoryFragment.class);
        waitForRows(4);
        click(row(R.id.my_recycler_view, "Lunch"));
        waitForScreen(MealListFragment.class);
        controller.recreate(); // a turn of the device: the activity and its fragments are made anew
        // After recreate() the controller holds a new activity, and the old one is destroyed, so
        // later lookups go through the new instance.
        activity = controller.get();
        // The rebuilt activity shows Home first; the back press then has to bring back
        // MealsCategoryFragment from the saved stack.
        waitForScreen(HomeFragment.class);
        activity.onBackPressed();
        waitForScreen(MealsCategoryFragment.class);
        waitForRows(4);
        // Breakfast, not Lunch, is opened after the turn to show that the rebuilt category screen
        // still opens the right list.
        click(row(R.id.my_recycler_view, "Breakfast"));
        waitForScreen(MealListFragment.class);
        waitForRows(6);
        assertEquals(BREAKFAST, titles(R.id.my_recycler_view));
    }

    @Test
    public void favouritesFromListAndDetailsThenTheFavouriteDayMenu() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        openBreakfast();
        // Customer "57" starts with favourites {112, 311}; 112 is "Boiled eggs with avocado", so
        // only that breakfast row shows the red heart.
        assertTrue(isFavourite(row(R.id.my_recycler_view, "Boiled eggs with avocado")));
        assertFalse(isFavourite(row(R.id.my_recycler_view, "Veggie omelette")));

        // Adding is immediate; removing asks first, as the next steps show.
        click(row(R.id.my_recycler_view, "Veggie omelette").findViewById(R.id.img_favorite));
        waitUntil("the favourite added", () -> isFavourite(row(R.id.my_recycler_view, "Veggie omelette")));
        withText("Added to your favourites.");
        click(row(R.id.my_recycler_view, "Boiled eggs with avocado").findViewById(R.id.img_favorite));
        assertTrue(dialogText().contains("Are you sure you want to remove Boiled eggs with avocado from your favourites?"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_no)); // "no" keeps it, asking nothing
        // With "no" chosen the spinner stays hidden and 112 stays in the server's favourites, so
        // no request was made.
        assertFalse(view(R.id.loading_progress).isShown());
        assertTrue(favourites().contains(112));
        click(row(R.id.my_recycler_view, "Boiled eggs with avocado").findViewById(R.id.img_favorite));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        waitUntil("the favourite removed", () -> !isFavourite(row(R.id.my_recycler_view, "Boiled eggs with avocado")));
        // Worked through: {112, 311} plus 111 (the omelette) is {111, 112, 311}; removing 112
        // leaves {111, 311}.
        assertEquals(new TreeSet<>(Arrays.asList(111, 311)), favourites());

        click(row(R.id.my_recycler_view, "Shakshuka"));
        waitForScreen(MealDetailsFragment.class);
        waitUntil("the details", () -> text(R.id.tv_title).equals("Shakshuka"));
        // The details screen has its own heart: adding 113 (Shakshuka) shows img_favorite_meal,
        // and removing it hides it again.
        click(R.id.img_favorite);
        waitUntil("the favourite added", () -> view(R.id.img_favorite_meal).getVisibility() == View.VISIBLE);
        assertTrue(favourites().contains(113));
        click(R.id.img_favorite);
        waitUntil("the favourite removed", () -> view(R.id.img_favorite_meal).getVisibility() == View.GONE);
        withText("Removed from your favourites.");
        assertFalse(favourites().contains(113));

        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        click(R.id.card_view_food_menu);
        waitForScreen(FoodCalendarFragment.class);
        // The favourites list is left with 111 and 311, hence two rows under the "Favourites"
        // header.
        click(R.id.fab_favourite);
        waitForScreen(MealListFragment.class);
        waitForRows(2);
        assertEquals("Favourites", MainActivity.title.getText().toString());
        assertEquals(Arrays.asList("Greek salad with feta", "Veggie omelette"), titles(R.id.my_recycler_view));

        click(row(R.id.my_recycler_view, "Veggie omelette"));
        waitForScreen(FavouriteMealCalendarFragment.class);
        assertEquals("Veggie omelette", MainActivity.title.getText().toString());
        LocalDate today = LocalDate.now();
        // A cell gets its background only once the favourite's days have loaded, so a null
        // background means not ready yet.
        waitUntil("the favourite's days", () -> dayCell(today).getBackground() != null);
        click(dayCell(today));
        waitForScreen(FoodMenuNewFragment.class);
        String dish;
        // The expected dish is read under the server's lock, because the server thread may change
        // the same state.
        synchronized (server.state) {
            State.Customer demo = server.state.customer("57");
            dish = server.state.recipes.get(server.state.day(demo, today).menu.get(0).recipe).titleEn;
        }
        waitUntil("today's menu", () -> screenText().contains(dish));
        // The day reaches the menu screen as the "SubDate" argument, formatted with State.DAY.
        assertEquals(today.format(State.DAY), screen().getArguments().getString("SubDate"));
    }

    @Test
    public void aboutPrivacyAndTermsPages() {
        launch();
        waitForScreen(HomeFragment.class);
        click(R.id.list_btn);
        click(R.id.aboutus);
        waitForScreen(AboutUsFragment.class);
        // The header title is checked only after the page text arrives, so the screen has finished
        // loading.
        waitUntil("the about page", () -> text(R.id.tv_details).startsWith("We prepare fresh, balanced meals"));
        assertEquals("About us", MainActivity.title.getText().toString());

        click(R.id.list_btn);
        click(R.id.privacy);
        // Privacy opens in the same AboutUsFragment but shows the web view and hides the scroll
        // view used for the about text.
        waitUntil("the privacy page", () -> screen() instanceof AboutUsFragment && view(R.id.web_view).isShown());
        assertEquals("https://portal.nutrition-service.example/privacy.htm",
                shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
        assertFalse(view(R.id.scroll_view).isShown());

        click(R.id.list_btn);
        click(R.id.subscription);
        waitForScreen(PersonalInformationFragment.class);
        // Terms are reached from the subscription form's link rather than from the side menu, and
        // they also open in AboutUsFragment.
        click(R.id.tv_terms);
        waitForScreen(AboutUsFragment.class);
        waitUntil("the terms page", () -> text(R.id.tv_details).startsWith("Menu changes close one day before delivery."));
        assertEquals("Terms and conditions", MainActivity.title.getText().toString());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void favouriteNeedsALogInOnTheListAndOnTheDetails() {
        // No loginAsDemo() here, so both hearts must refuse.
        launch();
        waitForScreen(HomeFragment.class);
        openBreakfast();
        click(row(R.id.my_recycler_view, "Veggie omelette").findViewById(R.id.img_favorite));
        withText("Please log in first.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the message times out
        // After the five seconds the message is gone, so the later withText() can only match a
        // second refusal.
        assertFalse(screenText().contains("Please log in first."));
        click(row(R.id.my_recycler_view, "Veggie omelette"));
        waitForScreen(MealDetailsFragment.class);
        waitUntil("the details", () -> text(R.id.tv_title).equals("Veggie omelette"));
        click(R.id.img_favorite);
        idle();
        withText("Please log in first.");
        // The seed favourites {112, 311} are unchanged, so neither tap reached the server.
        assertEquals(new TreeSet<>(Arrays.asList(112, 311)), favourites());
    }

    @Test
    public void searchMatchesTitlesAndDescriptionsInBothLanguagesAndCloses() {
        launch();
        waitForScreen(HomeFragment.class);
        openBreakfast();
        // The chip narrows the list to the oats rows, yet the search below still finds egg
        // recipes: it runs over all six recipes, not just the chip's rows.
        chip("Oats and bread");
        openSearch();
        search("spinach"); // in the description only
        assertEquals(Collections.singletonList("Veggie omelette"), titles(R.id.my_recycler_view));
        search("\u0634\u0643\u0634\u0648\u0643\u0629"); // the Arabic title
        assertEquals(Collections.singletonList("Shakshuka"), titles(R.id.my_recycler_view));
        // An empty query shows all six, not the three of the chip chosen earlier.
        search("");
        assertEquals(BREAKFAST, titles(R.id.my_recycler_view));

        // the close button of an empty search closes it and brings back the header and the chips
        click(MainActivity.search_view.findViewById(R.id.search_close_btn));
        // Closing leaves the search view iconified, with the header and the chip row shown again.
        assertTrue(MainActivity.search_view.isIconified());
        assertTrue(MainActivity.title.isShown());
        assertTrue(view(R.id.my_recycler_view_model).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone screen, where scrolling reuses the rows
    public void rowsWithoutAPictureShowThePlaceholderNotAnEarlierRowsPicture() {
        // Eight meal types in all, so the phone-sized list has to scroll and reuse its row views.
        addMealTypes(5, 8); // four more meal types, without pictures
        synchronized (server.state) {
            // An empty image name gives "Boiled eggs with avocado" no picture, for the second half
            // of the test.
            server.state.recipes.get(112).image = "";
        }
        launch();
        waitForScreen(HomeFragment.class);
        click(R.id.meal_btn);
        waitForScreen(MealsCategoryFragment.class);
        RecyclerView types = view(R.id.my_recycler_view);
        // Waiting for Breakfast's loaded picture means a reused row view may still hold a real
        // picture.
        waitUntil("the breakfast picture", () -> types.getChildCount() > 0 && picture(row(R.id.my_recycler_view, "Breakfast").findViewById(R.id.img_offer)));
        // Ten 200-pixel scrolls move Breakfast's rows off screen, so the rows now shown are reused
        // ones for the types without pictures.
        for (int i = 0; i < 10; i++) {
            types.scrollBy(0, 200);
            idle();
        }
        quiet();
        // Every row left on screen must show meals_cate_noimg; a leftover Picasso picture would
        // have another resource id, or none.
        for (int i = 0; i < types.getChildCount(); i++)
            assertEquals(R.drawable.meals_cate_noimg, drawable(types.getChildAt(i).findViewById(R.id.img_offer)));

        types.scrollToPosition(0);
        idle();
        click(row(R.id.my_recycler_view, "Breakfast"));
        waitForScreen(MealListFragment.class);
        // The wait goes on until the omelette row shows a loaded picture, so the search's one row
        // is filled into a view that may have held one.
        waitUntil("the omelette's picture", () -> view(R.id.my_recycler_view) != null && ((RecyclerView) view(R.id.my_recycler_view)).getChildCount() > 0
                && picture(row(R.id.my_recycler_view, "Veggie omelette").findViewById(R.id.img_meals)));
        openSearch();
        search("avocado");
        quiet();
        // The boiled eggs row, whose image is empty, must fall back to meals_list_noimg.
        assertEquals(R.drawable.meals_list_noimg, drawable(row(R.id.my_recycler_view, "Boiled eggs with avocado").findViewById(R.id.img_meals)));
    }

    /** Whether Picasso shows a loaded picture (never its placeholder) there. */
    private static boolean picture(View image) {
        android.graphics.drawable.Drawable d = ((ImageView) image).getDrawable();
        // A placeholder is a drawable of another class, so the simple class name alone tells the
        // two apart.
        return d != null && d.getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void aFavouriteChangedOnTheDetailsStaysChangedInTheListsTheScreenRebuilds() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        openBreakfast();
        // The "Eggs" filter is set before leaving so the rebuilt list can be checked to keep it:
        // three rows on return.
        chip("Eggs");
        click(row(R.id.my_recycler_view, "Shakshuka"));
        waitForScreen(MealDetailsFragment.class);
        waitUntil("the details", () -> text(R.id.tv_title).equals("Shakshuka"));
        click(R.id.img_favorite);
        waitUntil("the favourite added", () -> view(R.id.img_favorite_meal).getVisibility() == View.VISIBLE);
        click(R.id.back);
        waitForScreen(MealListFragment.class);
        // The returned list is built again, yet it has to show the heart set on the details
        // screen.
        waitForRows(3);
        assertTrue(isFavourite(row(R.id.my_recycler_view, "Shakshuka")));
        chip("All");
        assertTrue(isFavourite(row(R.id.my_recycler_view, "Shakshuka")));

        // and in the list a search's Cancel brings back
        openSearch();
        // "shak" matches only Shakshuka, so after the back press the kept search shows one row.
        search("shak");
        click(row(R.id.my_recycler_view, "Shakshuka"));
        waitForScreen(MealDetailsFragment.class);
        waitUntil("the details", () -> text(R.id.tv_title).equals("Shakshuka"));
        click(R.id.img_favorite);
        waitUntil("the favourite removed", () -> view(R.id.img_favorite_meal).getVisibility() == View.GONE);
        activity.onBackPressed();
        waitForScreen(MealListFragment.class);
        waitForRows(1);
        click(R.id.tv_cancel);
        // Cancel restores all six rows, and Shakshuka's heart must show the removal made on the
        // details screen.
        waitForRows(6);
        assertFalse(isFavourite(row(R.id.my_recycler_view, "Shakshuka")));
    }

    @Test
    public void favouriteCalendarMarksTheDaysAlreadyHavingItAndRefusesDaysOutsideTheSubscription() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        openBreakfast();
        click(row(R.id.my_recycler_view, "Veggie omelette")); // on today's menu (the seed's first breakfast)
        waitForScreen(MealDetailsFragment.class);
        waitUntil("the details", () -> text(R.id.tv_title).equals("Veggie omelette"));
        click(R.id.img_favorite);
        waitUntil("the favourite added", () -> view(R.id.img_favorite_meal).getVisibility() == View.VISIBLE);
        // The heart shown on the details screen opens the calendar for this favourite.
        click(R.id.img_favorite_meal);
        waitForScreen(FavouriteMealCalendarFragment.class);
        LocalDate today = LocalDate.now();
        waitUntil("the favourite's days", () -> dayCell(today).getBackground() != null);
        // Today's menu already holds recipe 111, so its cell is grey; days without it are red.
        assertEquals(R.drawable.heart_grey_sm, background(dayCell(today)));
        synchronized (server.state) {
            // Only days from today on and within this month are checked, since only those cells
            // are on the shown month.
            for (State.Day d : server.state.days(server.state.customer("57")))
                if (!d.date.isBefore(today) && d.date.getMonth() == today.getMonth())
                    assertEquals(d.date.toString(), d.menu.stream().anyMatch(e -> e.recipe == 111)
                            ? R.drawable.heart_grey_sm : R.drawable.heart_red_sm, background(dayCell(d.date)));
        }

        ArrayList<View> arrows = new ArrayList<>();
        // The arrows carry no text, so they are found by their "next month" content description.
        screen().getView().findViewsWithText(arrows, "next month", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Two taps move the calendar two months ahead.
        click(arrows.get(0));
        click(arrows.get(0));
        quiet(); // the favourite's message goes, so the refusal does not wait behind it
        // The 15th of the month two months on lies outside the subscription's days, so the tap is
        // refused and the calendar stays.
        click(dayCell(today.plusMonths(2).withDayOfMonth(15)));
        withText("You don't have a valid subscription.");
        assertTrue(screen() instanceof FavouriteMealCalendarFragment);
    }

    // ---- helpers ----

    private void openBreakfast() {
        // Waiting for 4 categories and then 6 breakfasts makes sure the rows can be clicked.
        click(R.id.meal_btn);
        waitForScreen(MealsCategoryFragment.class);
        waitForRows(4);
        click(row(R.id.my_recycler_view, "Breakfast"));
        waitForScreen(MealListFragment.class);
        waitForRows(6);
    }

    private ViewPager pager() {
        return view(R.id.view_pager);
    }

    /** The page the pager shows: the child laid out where the pager has scrolled to. */
    private static View currentPage(ViewPager pager) {
        // A page is shown when its left edge, less the padding, equals scrollX. For example, with
        // pages W pixels wide, page 1 sits at left W once the pager has scrolled to W.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) return page;
        }
        fail("no page shown");
        return null;
    }

    private String galleryImage() {
        // The gallery gets the image list as the "productImages" argument, and the pager's index
        // picks the one on screen.
        String[] images = screen().getArguments().getStringArray("productImages");
        return images[pager().getCurrentItem()];
    }

    private String text(int id) {
        TextView v = view(id);
        // A missing view gives "", so waitUntil() conditions can poll before the screen exists
        // instead of throwing.
        return v == null ? "" : v.getText().toString();
    }

    private void waitForRows(int n) {
        waitUntil(n + " rows", () -> {
            RecyclerView list = view(R.id.my_recycler_view);
            // Both counts must match; a list that has data but has not yet laid out its rows fails
            // the check.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == n
                    && list.getChildCount() == n;
        });
    }

    private List<String> titles(int listId) {
        RecyclerView list = view(listId);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, in their on-screen order, so rows scrolled out of view
        // are left out.
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        return out;
    }

    private View row(int listId, String title) {
        RecyclerView list = view(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText()))
                return list.getChildAt(i);
        // The failure lists the titles on screen to show what was there.
        fail("no row " + title + " in " + titles(listId));
        return null;
    }

    private void chip(String title) {
        click(row(R.id.my_recycler_view_model, title));
        // idle() lets the list apply the chip's filter before the caller reads the rows.
        idle();
    }

    private void openSearch() {
        click(MainActivity.search_view.findViewById(R.id.search_button));
        // The Cancel text shows only while the search is open, so it confirms the search started.
        assertTrue(MainActivity.tv_cancel.isShown());
    }

    private void search(String text) {
        ((EditText) MainActivity.search_view.findViewById(R.id.search_src_text)).setText(text);
        idle();
    }

    private static boolean isFavourite(View row) {
        // Only the red medium heart counts; any other image means the meal is not a favourite.
        return drawable(row.findViewById(R.id.img_favorite)) == R.drawable.heart_red_md;
    }

    private static int drawable(View image) {
        // Robolectric's shadow returns the resource id the drawable was made from, so tests
        // compare ids rather than images.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static int stars(View root) {
        int n = 0;
        for (int id : new int[]{R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5})
            if (drawable(root.findViewById(id)) == R.drawable.star_sel) n++;
        return n;
    }

    private View dayCell(LocalDate day) {
        // Each calendar cell is tagged with its day's LocalDate.toString() text.
        View cell = screen().getView().findViewWithTag(day.toString());
        if (cell == null) fail("no cell for " + day);
        return cell;
    }

    private static int background(View cell) {
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    private static Set<Integer> favourites() {
        synchronized (server.state) {
            // The set is copied under the lock into a sorted TreeSet, so it can be compared with
            // the expected set after the lock is released.
            return new TreeSet<>(server.state.customer("57").favourites);
        }
    }
}
