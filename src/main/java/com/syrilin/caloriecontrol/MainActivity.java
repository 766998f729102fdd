/*
 * Hosts every screen of the app in one activity. It binds the shared toolbar, bottom tab bar, side
 * drawer and confirmation panel, then swaps fragments into content_home through
 * Navigator.loadFragment. onCreate picks the language and fonts from the stored language.
 * Switching language saves the new code and restarts the activity, so layout and fonts are
 * rebuilt. The first screen comes from a "fragType" intent extra or the session's saved fragType,
 * with sign-in checks for account-only screens. Views, fonts, act and tabNumber are static, so
 * static helpers such as setTabs, setupDefaultSettings and GetRecipeDetails can reach the current
 * activity's UI without an instance.
 */
package com.syrilin.caloriecontrol;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.LocaleHelper;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.fragments.AboutUsFragment;
import com.syrilin.caloriecontrol.fragments.ContactUsFragment;
import com.syrilin.caloriecontrol.fragments.FoodCalendarFragment;
import com.syrilin.caloriecontrol.fragments.FoodMenuNewFragment;
import com.syrilin.caloriecontrol.fragments.GeneralInfoFragment;
import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.LoginFragment;
import com.syrilin.caloriecontrol.fragments.MealDetailsFragment;
import com.syrilin.caloriecontrol.fragments.MealsCategoryFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;
import com.syrilin.caloriecontrol.fragments.NotificationDetailsFragment;
import com.syrilin.caloriecontrol.fragments.NotificationFragment;
import com.syrilin.caloriecontrol.fragments.PersonalInformationFragment;
import com.syrilin.caloriecontrol.fragments.ProgressFragment;
import com.syrilin.caloriecontrol.fragments.RequestAppointmentFragment;
import com.syrilin.caloriecontrol.models.GetAllMessages;
import com.syrilin.caloriecontrol.models.GetGeneralSettings;
import com.syrilin.caloriecontrol.models.Menu_GetCatRecipes;
import com.syrilin.caloriecontrol.models.MyCalorie;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * The four tab labels below are first reset and then one is highlighted by setTabs according
     * to tabNumber; being static, they hold the views of whichever MainActivity was bound most
     * recently.
     */
    @BindView(R.id.general_info_btn)
    public static TextView general_info_btn;
    @BindView(R.id.home_btn)
    public static TextView home_btn;
    @BindView(R.id.meal_btn)
    public static TextView meal_btn;
    @BindView(R.id.my_account_btn)
    public static TextView my_account_btn;
    @BindView(R.id.list_btn)
    public static ImageView list_btn;
    /**
     * bottom_bar slides sideways with the content while the drawer moves, and setupDefaultSettings
     * makes it visible again.
     */
    @BindView(R.id.bottom_bar)
    public static LinearLayout bottom_bar;
    public static ImageView back;
    @BindView(R.id.appbar)
    public static AppBarLayout appbar;
    @BindView(R.id.tv_line)
    public static TextView tv_line;
    public static Toolbar toolbar;
    @BindView(R.id.img_logo)
    public static ImageView img_logo;
    @BindView(R.id.img_home)
    public static ImageView img_home;
    @BindView(R.id.search_view)
    public static SearchView search_view;
    @BindView(R.id.search_view1)
    public static SearchView search_view1;
    @BindView(R.id.relative_search)
    public static RelativeLayout relative_search;
    @BindView(R.id.relative_sub_date)
    public static RelativeLayout relative_sub_date;
    @BindView(R.id.relative_notification)
    public static RelativeLayout relative_notification;
    @BindView(R.id.relative_dialog)
    public static RelativeLayout relative_dialog;
    @BindView(R.id.tv_cancel)
    public static TextView tv_cancel;
    @BindView(R.id.tv_sub_date)
    public static TextView tv_sub_date;
    @BindView(R.id.img_sort)
    public static ImageView img_sort;
    @BindView(R.id.img_swipe_food)
    public static ImageView img_swipe_food;
    @BindView(R.id.img_add_top)
    public static ImageView img_add_top;
    @BindView(R.id.title)
    public static TextView title;
    @BindView(R.id.tv_postpone)
    public static TextView tv_postpone;
    @BindView(R.id.tv_request)
    public static TextView tv_request;
    /**
     * content_home is the container every loadFragment call in this class targets, and it is
     * translated along with the drawer.
     */
    @BindView(R.id.content_home)
    static FrameLayout content_home;
    /**
     * tf and tfBold are created only when the stored language is "en" or "ar"; otherwise they keep
     * what an earlier MainActivity in the same process left, which is null on a first run.
     */
    public static Typeface tf, tfBold;
    public static String typeFace;
    /**
     * act is reset to the newest MainActivity in onCreate; static helpers and the network
     * callbacks use it for resources, strings and fragment loading.
     */
    static AppCompatActivity act;
    public static ImageLoader mImageLoader;
    @BindView(R.id.tv_yes)
    public static TextView tv_yes;
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    @BindView(R.id.tv_home_title)
    public static TextView tv_home_title;
    @BindView(R.id.tv_home_msg)
    public static TextView tv_home_msg;
    @BindView(R.id.tv_version_number)
    public static TextView tv_version_number;
    /**
     * myCalorie is shared by reference across screens; subscription() replaces it with a fresh
     * instance before opening PersonalInformationFragment.
     */
    public static MyCalorie myCalorie = new MyCalorie();
    /**
     * tabNumber picks the highlighted tab in setTabs: 1 home, 2 meals, 3 general info, 4 my
     * account; any other value leaves all four grey.
     */
    public static int tabNumber = 1;
    /**
     * isEnglish mirrors the stored language and decides which code lang() switches to.
     */
    public static boolean isEnglish;
    /**
     * The drawer opens from the END side; list_btn toggles it, and the drawer's menu items close
     * it before navigating.
     */
    public DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView nav_view;
    @BindView(R.id.linear_top_bar)
    LinearLayout linear_top_bar;
    @BindView(R.id.relative_side_menu)
    RelativeLayout relative_side_menu;
    @BindView(R.id.subscription)
    LinearLayout subscription;
    @BindView(R.id.tv_lang)
    TextView tv_lang;
    LanguageSeassionManager mLangSessionManager;
    SessionManager mSessionManager;
    /**
     * generalSettings stays null until GetGeneralSettings receives a non-empty list, then holds
     * that list's first item.
     */
    GetGeneralSettings generalSettings = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by whatever LocaleHelper.onAttach returns before the
        // activity uses it, so this activity's resources resolve through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act must be set before the static helpers below run, since setTabs reads its colours
        // through act.
        act = this;

        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView, because the annotated fields and @OnClick handlers
        // are looked up in the inflated layout.
        ButterKnifeLite.bind(this);

        mLangSessionManager = new LanguageSeassionManager(this);

        // The loader singleton is configured before getInstance is stored, so mImageLoader already
        // carries this configuration.
        initImageLoader(this);
        mSessionManager = new SessionManager(this);
        // An empty VmPolicy builder turns on no VM checks, and the thread policy below uses
        // permitAll, so StrictMode reports nothing for disk or network work on the main thread.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mImageLoader = ImageLoader.getInstance();

        // A stored "en" or "ar" sets both the locale and the font pair; a null or empty value sets
        // the English locale without loading fonts; any other value matches no branch and leaves
        // isEnglish as it was.
        if (mLangSessionManager.getLang() != null && !mLangSessionManager.getLang().equals("")) {
            if (mLangSessionManager.getLang().equals("en")) {
                updateViews("en");
                isEnglish = true;
                tfBold = Typeface.createFromAsset(act.getAssets(), CalorieConstant.English_Bold_Font);
                tf = Typeface.createFromAsset(act.getAssets(), CalorieConstant.English_Regular_Font);

            } else if (mLangSessionManager.getLang().equals("ar")) {
                updateViews("ar");
                isEnglish = false;
                tfBold = Typeface.createFromAsset(act.getAssets(), CalorieConstant.Arabic_Bold_Font);
                tf = Typeface.createFromAsset(act.getAssets(), CalorieConstant.Arabic_Regular_Font);

            }
        } else {
            updateViews("en");
            isEnglish = true;

        }
        // These two are fetched here because they are not bound by annotation, and the toolbar
        // must exist before setSupportActionBar and the drawer toggle use it.
        toolbar = findViewById(R.id.toolbar);
        back = findViewById(R.id.back);
        setSupportActionBar(toolbar);
        // Fonts are applied only after the font pair is loaded; each call walks the whole view
        // tree of one region.
        setTextFonts(relative_side_menu);
        setTextFonts(linear_top_bar);
        setTextFonts(bottom_bar);
        setTextFonts(relative_dialog);
        // A new activity always starts with the home tab highlighted, whatever fragment is loaded
        // below.
        tabNumber = 1;
        setTabs();
        // Only the values 1 and 2 are read from the extra itself; for any other extra the choice
        // falls to mSessionManager.getFragType(). Example: after lang() the extra equals the
        // session value, so a session value of 8 reaches the 8 branch and shows MyAccountFragment
        // when logged in, HomeFragment otherwise. A session value matching no branch, such as 5,
        // loads nothing here. Without the extra, HomeFragment is loaded. Launch-time loads pass
        // false as the fourth argument, while tap handlers pass true.
        if (getIntent().hasExtra("fragType")) {
            int fragType = getIntent().getIntExtra("fragType", 0);
            if (fragType == 1)
                Navigator.loadFragment(MainActivity.this, LoginFragment.newInstance(this), R.id.content_home, false, "home");

            else if (fragType == 2)
                Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, false, "home");

            else if (mSessionManager.getFragType() == 3) {
                // Screens 3, 4, 8, 9 and 10 need a signed-in session; without one, HomeFragment is
                // shown in their place.
                if (mSessionManager.isLoggedin()) {
                    Fragment fragment = FoodMenuNewFragment.newInstance(act);
                    // FoodMenuNewFragment receives today's date as "SubDate" in dd/MM/yyyy,
                    // formatted with Locale.ENGLISH so the pattern and digits do not follow an
                    // Arabic UI locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    Bundle bundle = new Bundle();
                    bundle.putString("SubDate", "" + simpleDateFormat.format(new Date()));
                    fragment.setArguments(bundle);

                    Navigator.loadFragment(act, fragment, R.id.content_home, false, "home");

                } else
                    Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, false, "home");

            } else if (mSessionManager.getFragType() == 4) {
                if (mSessionManager.isLoggedin())
                    Navigator.loadFragment(MainActivity.this, FoodCalendarFragment.newInstance(this), R.id.content_home, false, "home");
                else
                    Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, false, "home");

            } else if (mSessionManager.getFragType() == 6)
                Navigator.loadFragment(MainActivity.this, GeneralInfoFragment.newInstance(this), R.id.content_home, false, "home");

            else if (mSessionManager.getFragType() == 7)
                Navigator.loadFragment(MainActivity.this, MealsCategoryFragment.newInstance(this), R.id.content_home, false, "home");

            else if (mSessionManager.getFragType() == 8) {
                if (mSessionManager.isLoggedin())
                    Navigator.loadFragment(MainActivity.this, MyAccountFragment.newInstance(this), R.id.content_home, false, "home");
                else
                    Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, false, "home");

            } else if (mSessionManager.getFragType() == 9) {
                if (mSessionManager.isLoggedin())
                    Navigator.loadFragment(MainActivity.this, ProgressFragment.newInstance(this), R.id.content_home, false, "home");
                else
                    Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, false, "home");

            } else if (mSessionManager.getFragType() == 10) {
                if (mSessionManager.isLoggedin())
                    Navigator.loadFragment(MainActivity.this, NotificationFragment.newInstance(this), R.id.content_home, false, "home");
                else
                    Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, false, "home");

            } else if (mSessionManager.getFragType() == 11)
                Navigator.loadFragment(MainActivity.this, ContactUsFragment.newInstance(this), R.id.content_home, false, "home");

        } else
            Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, false, "home");

        drawer = findViewById(R.id.drawer_layout);
        // The toggle is subclassed so the drawer's slide also moves the main content, and so the
        // language label is refreshed each time the drawer opens.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shift the main content along with the opening drawer

                float moveFactor = (nav_view.getWidth() * slideOffset);
                // slideOffset runs from 0 when closed to 1 when open; with a 300 px wide nav_view
                // at offset 0.5, moveFactor is 150 and content, toolbar and bottom bar each shift
                // 150 px to the left, staying aligned with one another.
                content_home.setTranslationX(-moveFactor);
                toolbar.setTranslationX(-moveFactor);
                bottom_bar.setTranslationX(-moveFactor);
                Log.d("onDrawerSlide", "onDrawerSlide");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.d("onDrawerOpened", "onDrawerOpened");
                // Fonts are re-applied to the side menu on every opening, and the label then
                // offers the other language in that language's own font: an English UI shows the
                // Arabic label in the Arabic font, and the reverse.
                setTextFonts(relative_side_menu);
                if (mLangSessionManager.getLang().equalsIgnoreCase("en")) {
                    tv_lang.setText(act.getText(R.string.ArabicLabel));
                    tv_lang.setTypeface(Typeface.createFromAsset(act.getAssets(), CalorieConstant.Arabic_Regular_Font));

                } else {
                    tv_lang.setText(act.getText(R.string.EnglishLabel));
                    tv_lang.setTypeface(Typeface.createFromAsset(act.getAssets(), CalorieConstant.English_Regular_Font));


                }
            }
        };

        drawer.addDrawerListener(toggle);
        // syncState places the toggle's indicator on the toolbar; clearing the navigation icon
        // right after removes it, so list_btn is the toolbar control that opens the drawer.
        toggle.syncState();
        toolbar.setNavigationIcon(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // checkVersion first compares against the server version saved by an earlier run;
        // GetGeneralSettings repeats the check once fresh values arrive; gotoDetails then handles
        // a message id carried by the launching intent.
        checkVersion();
        GetGeneralSettings();
        gotoDetails(getIntent());
    }

    /**
     * Recursion reaches text views nested at any depth; views that are neither text views nor
     * groups are skipped.
     */
    public static void setTextFonts(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(tf);
            } else if (child instanceof Button) {
                ((Button) child).setTypeface(tf);
            } else if (child instanceof EditText) {
                ((EditText) child).setTypeface(tf);
            } else if (child instanceof ViewGroup) {
                setTextFonts((ViewGroup) child);
            }
        }
    }


    /**
     * Same walk as setTextFonts, but it forces left, vertically centred gravity; Gravity.LEFT is
     * absolute, so text stays on the left in right-to-left layouts too.
     */
    public static void setTextGravity(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (child instanceof Button) {
                ((Button) child).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (child instanceof EditText) {
                ((EditText) child).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (child instanceof ViewGroup) {
                setTextGravity((ViewGroup) child);
            }
        }
    }

    /**
     * When logged out, the tab highlight stays as it was, a snackbar asks for sign-in, and
     * LoginFragment is opened instead.
     */
    @OnClick(R.id.my_account_btn)
    void my_account_btn() {
        if (mSessionManager.isLoggedin()) {
            tabNumber = 4;
            setTabs();
            Navigator.loadFragment(MainActivity.this, MyAccountFragment.newInstance(this), R.id.content_home, true, "home");
        } else {
            Snackbar.make(my_account_btn, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
            Navigator.loadFragment(MainActivity.this, LoginFragment.newInstance(this), R.id.content_home, true, "home");
        }
    }

    /**
     * The general info tab needs no sign-in; the highlight moves to tab 3 before the fragment is
     * loaded.
     */
    @OnClick(R.id.general_info_btn)
    void general_info_btn() {
        tabNumber = 3;
        setTabs();
        Navigator.loadFragment(MainActivity.this, GeneralInfoFragment.newInstance(this), R.id.content_home, true, "home");
    }

    @OnClick(R.id.subscription)
    void subscription() {
        drawer.closeDrawers();
        // Replacing myCalorie makes the personal information flow start from an empty object
        // rather than values left by an earlier pass.
        myCalorie = new MyCalorie();
        Navigator.loadFragment(act, PersonalInformationFragment.newInstance(act), R.id.content_home, true, "home");
    }

    @OnClick(R.id.lang)
    void lang() {
        // The new code is saved before the restart, so the new activity's onCreate reads it to
        // pick fonts. For example, from English "ar" is saved and the new activity loads the
        // Arabic font pair. The restart carries the session's fragType so the same kind of screen
        // returns, and finish() removes the activity built for the old language.
        if (isEnglish) {
            mLangSessionManager.setLang("ar");
            updateViews("ar");
            isEnglish = false;

        } else {
            mLangSessionManager.setLang("en");

            updateViews("en");
            isEnglish = true;

        }
        startActivity(new Intent(MainActivity.this, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Only the locale is changed here through LocaleHelper; views already inflated keep their
     * text, which is why lang() follows this with a restart.
     */
    private void updateViews(String languageCode) {
        LocaleHelper.setLocale(this, languageCode);
    }

    @OnClick(R.id.list_btn)
    void list_btn() {
        // Toggles the END-side drawer, then sets the language label the same way onDrawerOpened
        // does, so the label is correct as soon as the drawer starts to appear.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawers();

        } else
            drawer.openDrawer(Gravity.END);


        if (mLangSessionManager.getLang().equalsIgnoreCase("en")) {
            tv_lang.setText(act.getText(R.string.ArabicLabel));
            tv_lang.setTypeface(Typeface.createFromAsset(act.getAssets(), CalorieConstant.Arabic_Regular_Font));

        } else {
            tv_lang.setText(act.getText(R.string.EnglishLabel));
            tv_lang.setTypeface(Typeface.createFromAsset(act.getAssets(), CalorieConstant.English_Regular_Font));


        }
    }

    @OnClick(R.id.back)
    void back() {
        // The toolbar back arrow behaves exactly like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.contact_us)
    void contact_us() {
        // Drawer items close the drawer first, then load their screen into content_home.
        drawer.closeDrawers();
        Navigator.loadFragment(MainActivity.this, ContactUsFragment.newInstance(this), R.id.content_home, true, "home");
    }

    @OnClick(R.id.aboutus)
    void aboutus() {
        drawer.closeDrawers();
        Bundle bundle = new Bundle();
        // comingFrom "about" tells AboutUsFragment to show its own content, while privacy() reuses
        // the same fragment with comingFrom "url" and a page address.
        bundle.putString("comingFrom", "about");
        Fragment fragment = AboutUsFragment.newInstance(act);
        fragment.setArguments(bundle);
        Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
    }

    @OnClick(R.id.privacy)
    void privacy() {
        drawer.closeDrawers();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://portal.nutrition-service.example/privacy.htm");
        bundle.putString("comingFrom", "url");
        Fragment fragment = AboutUsFragment.newInstance(act);
        fragment.setArguments(bundle);
        Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
    }

    @OnClick(R.id.offers)
    void offers() {
        drawer.closeDrawers();
        // The offers item returns to HomeFragment.
        Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, true, "home");
    }

    @OnClick(R.id.request)
    void request() {
        drawer.closeDrawers();
        Navigator.loadFragment(MainActivity.this, RequestAppointmentFragment.newInstance(this), R.id.content_home, true, "home");
    }

    @OnClick(R.id.relative_notification)
    void relative_notification() {
        // The notification bell opens the list with no sign-in check of its own.
        Navigator.loadFragment(MainActivity.this, NotificationFragment.newInstance(this), R.id.content_home, true, "home");
    }

    @OnClick(R.id.relative_dialog)
    void relative_dialog() {
    }

    @OnClick(R.id.meal_btn)
    void meal_btn() {
        // The meals tab needs no sign-in; the highlight moves to tab 2 before loading.
        tabNumber = 2;
        setTabs();
        Navigator.loadFragment(MainActivity.this, MealsCategoryFragment.newInstance(this), R.id.content_home, true, "home");
    }

    @OnClick(R.id.relative_sub_date)
    void relative_sub_date() {
        // With an empty back stack the date strip opens FoodCalendarFragment; with one or more
        // entries it acts as a back step and pops the top entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            Navigator.loadFragment(MainActivity.this, FoodCalendarFragment.newInstance(this), R.id.content_home, true, "home");
        else

            getSupportFragmentManager().popBackStack();
    }

    /**
     * Home reopens the kind of screen saved in the session, using the same branches as onCreate
     * but without the intent's 1 and 2 cases. So a saved value of 1 or 5 only resets the tab
     * highlight and the dialog texts, and loads nothing. The dialog's title and message are put
     * back to their default wording first.
     */
    @OnClick(R.id.home_btn)
    void setHome_btn() {
        tabNumber = 1;
        setTabs();
        tv_home_msg.setText(act.getString(R.string.HomeScreenOfApplicationLabel));
        tv_home_title.setText(act.getString(R.string.HomeScreenLabel));
        if (mSessionManager.getFragType() == 2)
            Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, true, "home");

        else if (mSessionManager.getFragType() == 3) {
            if (mSessionManager.isLoggedin()) {
                Fragment fragment = FoodMenuNewFragment.newInstance(act);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                Bundle bundle = new Bundle();
                bundle.putString("SubDate", "" + simpleDateFormat.format(new Date()));
                fragment.setArguments(bundle);

                Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");

            } else
                Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, true, "home");

        } else if (mSessionManager.getFragType() == 4) {
            if (mSessionManager.isLoggedin())
                Navigator.loadFragment(MainActivity.this, FoodCalendarFragment.newInstance(this), R.id.content_home, true, "home");
            else
                Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, true, "home");

        } else if (mSessionManager.getFragType() == 6)
            Navigator.loadFragment(MainActivity.this, GeneralInfoFragment.newInstance(this), R.id.content_home, true, "home");

        else if (mSessionManager.getFragType() == 7)
            Navigator.loadFragment(MainActivity.this, MealsCategoryFragment.newInstance(this), R.id.content_home, true, "home");

        else if (mSessionManager.getFragType() == 8) {
            if (mSessionManager.isLoggedin())
                Navigator.loadFragment(MainActivity.this, MyAccountFragment.newInstance(this), R.id.content_home, true, "home");
            else
                Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, true, "home");

        } else if (mSessionManager.getFragType() == 9) {
            if (mSessionManager.isLoggedin())
                Navigator.loadFragment(MainActivity.this, ProgressFragment.newInstance(this), R.id.content_home, true, "home");
            else
                Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, true, "home");

        } else if (mSessionManager.getFragType() == 10) {
            if (mSessionManager.isLoggedin())
                Navigator.loadFragment(MainActivity.this, NotificationFragment.newInstance(this), R.id.content_home, true, "home");
            else
                Navigator.loadFragment(MainActivity.this, HomeFragment.newInstance(this), R.id.content_home, true, "home");

        } else if (mSessionManager.getFragType() == 11)
            Navigator.loadFragment(MainActivity.this, ContactUsFragment.newInstance(this), R.id.content_home, true, "home");

    }

    @OnClick(R.id.img_home)
    void img_home() {
        // img_home reveals the in-page confirmation panel, and tv_no hides it again.
        relative_dialog.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_no)
    void tv_no() {
        relative_dialog.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Resets the shared toolbar and bottom bar to a baseline: extra action views and both searches
     * hidden, logo hidden, bar, title and menu button shown, and back shown only when the fragment
     * back stack has entries. back uses INVISIBLE rather than GONE, so it keeps its place in the
     * toolbar. The method ends with setTabs, so the highlight matches tabNumber.
     */
    public static void setupDefaultSettings() {
        {
            // The image is reset to its blue meal icon even though it is hidden just below, so a
            // screen that shows it again starts from that icon.
            img_swipe_food.setImageResource(R.drawable.meal_icon_blue);

            img_swipe_food.setVisibility(View.GONE);
            tv_request.setVisibility(View.GONE);
            img_add_top.setVisibility(View.GONE);
            tv_postpone.setVisibility(View.GONE);
            search_view.setVisibility(View.GONE);
            relative_search.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            back.setImageResource(R.drawable.arrow_en);

            // tv_sub_date and title use the bold font loaded in onCreate with the BOLD style
            // added.
            tv_sub_date.setTypeface(tfBold, Typeface.BOLD);
            img_home.setVisibility(View.GONE);
            // The start-screen dialog offers "make start screen" until the shown section rewords it.
            tv_home_msg.setText(act.getString(R.string.HomeScreenOfApplicationLabel));
            tv_home_title.setText(act.getString(R.string.HomeScreenLabel));
            relative_sub_date.setVisibility(View.GONE);
            relative_notification.setVisibility(View.GONE);
            search_view1.setVisibility(View.GONE);

            appbar.setBackgroundColor(Color.WHITE);
            title.setTextColor(act.getResources().getColor(R.color.textColor1));
            list_btn.setImageResource(R.drawable.menu_en);
            list_btn.setVisibility(View.VISIBLE);
            bottom_bar.setVisibility(View.VISIBLE);
            appbar.setVisibility(View.VISIBLE);
            back.setVisibility(View.INVISIBLE);
            tv_line.setVisibility(View.VISIBLE);
            img_logo.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setTypeface(tfBold, Typeface.BOLD);
            // The back stack count decides back's visibility: 0 entries keeps it INVISIBLE, while
            // 1 or more shows it.
            if (act.getSupportFragmentManager().getBackStackEntryCount() > 0)
                back.setVisibility(View.VISIBLE);

            setTabs();
        }
    }

    /**
     * Every tab is first painted grey with its unselected icon, then only the tab for tabNumber
     * gets its selected icon and the primary colour. So exactly one tab is highlighted, or none
     * for values outside 1 to 4. Each call rebuilds the whole bar, so earlier highlights never
     * linger.
     */
    public static void setTabs() {

        {
            home_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_unselected, 0, 0);
            home_btn.setTextColor(Color.parseColor("#B9B9B9"));
            meal_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meal_icon_unsel, 0, 0);
            meal_btn.setTextColor(Color.parseColor("#B9B9B9"));
            general_info_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gi_icon_unsel, 0, 0);
            general_info_btn.setTextColor(Color.parseColor("#B9B9B9"));
            my_account_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.account_icon_unsel, 0, 0);
            my_account_btn.setTextColor(Color.parseColor("#B9B9B9"));

            switch (tabNumber) {
                case 1:
                    home_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_sel, 0, 0);
                    home_btn.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    break;
                case 2:
                    meal_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meal_icon_sel, 0, 0);
                    meal_btn.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    break;
                case 3:
                    general_info_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gi_icon_sel, 0, 0);
                    general_info_btn.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    break;
                case 4:
                    my_account_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.account_icon_sel, 0, 0);
                    my_account_btn.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the original intent after onNewIntent unless setIntent is
        // called, so the new intent is handed to gotoDetails directly.
        gotoDetails(intent);

    }

    /**
     * The message id travels as a string extra named "Id". Without that extra nothing is fetched.
     * The extra is taken once, so a later onStart does not open the message again.
     */
    private void gotoDetails(Intent intent) {
        if (intent.hasExtra("Id")) {
            Log.d("gotoDetails", "2 -> " + intent.getStringExtra("Id"));
            GetMessage(intent.getStringExtra("Id"));
            intent.removeExtra("Id");
        }
    }

    /**
     * Configures the shared ImageLoader singleton: loader threads run at Thread.MIN_PRIORITY + 1,
     * which is 2; the memory cache keeps only one size per image; disk cache files are named by
     * the MD5 of the image address; and queued tasks run first-in first-out.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.MIN_PRIORITY + 1)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Fetches one recipe by id and opens MealDetailsFragment with the first returned item,
     * serialized by Gson under "MealCategory". Being static, it loads through act, the latest
     * activity. A position of -1 opens the details without a target fragment or positions; any
     * value from 0 up also makes sourceFragment the target and stores both positions. An
     * unsuccessful response, a null or empty body, or a network failure opens nothing and shows no
     * message.
     */
    public static void GetRecipeDetails(int recipeId, Fragment sourceFragment, int parentPosition, int position) {
        CalorieAPICall.getCalorieAPIInterface().GetRecipeDetails(recipeId).enqueue(new Callback<ArrayList<Menu_GetCatRecipes>>() {
            @Override
            public void onResponse(Call<ArrayList<Menu_GetCatRecipes>> call, Response<ArrayList<Menu_GetCatRecipes>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());
                        if (response.body().size() > 0) {
                            Fragment fragment = MealDetailsFragment.newInstance(act);
                            Bundle bundle = new Bundle();
                            bundle.putString("MealCategory", new Gson().toJson(response.body().get(0)));
                            if (position > -1) {
                                // The request code and the two positions let the details screen
                                // report back to sourceFragment about the row it was opened from.
                                fragment.setTargetFragment(sourceFragment, CalorieConstant.FAVOURITE_CODE);
                                bundle.putInt("position", position);
                                bundle.putInt("parentPosition", parentPosition);
                            }
                            fragment.setArguments(bundle);

                            Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Menu_GetCatRecipes>> call, Throwable t) {
            }
        });
    }

    /**
     * Reads the general settings list and keeps its first item. It stores that item's Android app
     * version and the English and Arabic working hours in the session, then reruns checkVersion so
     * the freshly saved version is compared at once. An empty list or a failed call leaves the
     * session values and generalSettings unchanged.
     */
    public void GetGeneralSettings() {
        CalorieAPICall.getCalorieAPIInterface().GetGeneralSettings().enqueue(new Callback<ArrayList<GetGeneralSettings>>() {
            @Override
            public void onResponse(Call<ArrayList<GetGeneralSettings>> call, Response<ArrayList<GetGeneralSettings>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("body", "" + response.body().size());

                        Log.d("tv_remaining_days", "1");
                        if (response.body().size() > 0) {

                            Log.d("tv_remaining_days", "2");
                            generalSettings = response.body().get(0);
                            mSessionManager.setVersionName(generalSettings.getAndroidAppVersion());
                            mSessionManager.setWorkingHours(generalSettings.getWorkingHoursEN(), generalSettings.getWorkingHoursAR());
                            checkVersion();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetGeneralSettings>> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the installed versionName in tv_version_number, then offers an update when the saved
     * server version is higher than APP_VERSION. A NameNotFoundException is only printed and skips
     * the whole check.
     */
    private void checkVersion() {
        try {
            PackageInfo pInfo = act.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            tv_version_number.setText("V " + version);
            // The parse sits in its own try, so a saved value that is not a number only logs and
            // shows no dialog, while the version label has already been set.
            try {
                // The installed build is compared as the fixed decimal APP_VERSION, not as the
                // package versionName shown above. A server value of "3.7" parses to 3.70, which
                // is greater than 3.61, so the prompt appears.
                double myVersion = CalorieConstant.APP_VERSION;
                double serverVersion = Double.parseDouble(mSessionManager.getVersionName());
                // Ask the user to update when the server reports a newer app version
                if (myVersion < serverVersion) {
                    // The dialog is inflated from message_dialog and cut down to a message and one
                    // update button, with yes, no and the title hidden; the local tv_yes shadows
                    // the static field, which is left untouched. Touching outside the dialog does
                    // not cancel it.
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.message_dialog, null);
                    LinearLayout linear_parent = view.findViewById(R.id.linear_parent);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    TextView tv_ok = view.findViewById(R.id.tv_ok);
                    TextView tv_message = view.findViewById(R.id.tv_message);
                    TextView tv_yes = view.findViewById(R.id.tv_yes);
                    TextView tv_no = view.findViewById(R.id.tv_no);
                    MaterialDialog mMaterialDialog = new MaterialDialog(act).setContentView(view);
                    mMaterialDialog.show();
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    setTextFonts(linear_parent);
                    tv_title.setText(act.getString(R.string.MessageLabel));
                    tv_message.setText(act.getString(R.string.AppAvailableLabel));
                    tv_yes.setVisibility(View.GONE);
                    tv_no.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                    tv_ok.setVisibility(View.VISIBLE);
                    tv_ok.setText(act.getString(R.string.UpdateLabel));
                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The store app's market link for this package is tried first; if
                                // no app handles that scheme, ActivityNotFoundException is caught
                                // and the store's web page for the same package is opened instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pInfo.packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pInfo.packageName)));
                            }
                        }
                    });

                }
            } catch (NumberFormatException nfe) {
                Log.d("NumberFormatException", "NumberFormatException");

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches one message by id and opens NotificationDetailsFragment with the whole response body
     * serialized as JSON under "GetAllMessages". Nothing is opened on an unsuccessful response, a
     * null body or a network failure.
     */
    public void GetMessage(String MessageId){
        CalorieAPICall.getCalorieAPIInterface().GetMessage(MessageId).enqueue(new Callback<GetAllMessages>() {
            @Override
            public void onResponse(Call<GetAllMessages> call, Response<GetAllMessages> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Fragment fragment = NotificationDetailsFragment.newInstance(act);
                        Bundle bundle = new Bundle();
                        bundle.putString("GetAllMessages", new Gson().toJson(response.body()));
                        fragment.setArguments(bundle);

                        Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllMessages> call, Throwable t) {

            }
        });
    }
}
