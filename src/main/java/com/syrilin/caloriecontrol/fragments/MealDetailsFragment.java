/*
 * Shows the details of one recipe and lets the user toggle it as a favourite. The recipe arrives
 * as JSON in the fragment arguments and is parsed in onCreate. onCreateView inflates and binds the
 * layout. Each onStart fetches fresh details for that recipe's code and the current user, then
 * setData fills the views. The shared recipes field is read by the image and calendar click
 * handlers and changed by SetFavorite. onDestroy hands it back as JSON to a target fragment, if
 * one is set, so the caller sees the latest favourite state.
 */
package com.syrilin.caloriecontrol.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.RoundedCornersTransform;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Menu_GetCatRecipes;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MealDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; it is written both by newInstance and by
     * onCreate.
     */
    static FragmentActivity act;
    protected static final String TAG = MealDetailsFragment.class.getSimpleName();
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    RelativeLayout mainLayout;
    /**
     * Receives the screen width and height from GlobalFunctions in onCreate.
     */
    int[] XY;
    @BindView(R.id.tv_now)
    TextView tv_now;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.tv_fat)
    TextView tv_fat;
    @BindView(R.id.tv_carb)
    TextView tv_carb;
    @BindView(R.id.tv_pro)
    TextView tv_pro;
    @BindView(R.id.tv_ferb)
    TextView tv_ferb;
    @BindView(R.id.tv_kcal)
    TextView tv_kcal;
    @BindView(R.id.tv_total_kcal)
    TextView tv_total_kcal;
    @BindView(R.id.img_favorite_meal)
    ImageView img_favorite_meal;
    @BindView(R.id.img_favorite)
    ImageView img_favorite;
    @BindView(R.id.img_meals)
    ImageView img_meals;
    /**
     * The recipe on screen. It starts as the one parsed from the arguments, is replaced by the
     * server copy when one comes back, and has its favourite flag flipped by SetFavorite. It is
     * serialized again for the calendar screen and for the target fragment.
     */
    Menu_GetCatRecipes recipes = null;
    /**
     * Comes from the arguments and is read only in SetFavorite, where it decides whether the
     * favourite-meal icon appears after adding a favourite. setData shows that icon for any
     * favourite recipe regardless of this flag.
     */
    boolean isMenuList = false;
    /**
     * Holds the last instance built by newInstance; static, so a newer call overwrites it.
     */
    static MealDetailsFragment fragment;

    /**
     * The activity and the instance are kept in static fields; onCreate sets act again to the
     * attached activity.
     */
    public static MealDetailsFragment newInstance(FragmentActivity mAct) {
        fragment = new MealDetailsFragment();
        act = mAct;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act=getActivity();
        try {
            // Everything below is inside one try. If an earlier step throws, the later steps are
            // skipped, and recipes can stay null and isMenuList false.
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager =new SessionManager(act);
            languageSeassionManager =new LanguageSeassionManager(act);
            Bundle args = getArguments();
            if (args != null) {
                Gson gson = new Gson();
                // "MealCategory" holds a Gson JSON form of Menu_GetCatRecipes; the same key is
                // used again in onDestroy for the result.
                if (args.containsKey("MealCategory")) {
                    recipes = gson.fromJson(args.getString("MealCategory"), Menu_GetCatRecipes.class);
                }
                if (args.containsKey("isMenuList")) {
                    isMenuList =args.getBoolean("isMenuList");
                }
            }
        } catch (Exception ex) {
            // The tag carries a line number taken from the current thread's stack trace. The error
            // is only logged, so the fragment carries on with whatever state was set before the
            // failure.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // A null parent means the root element's layout_* attributes are not applied. The cast
            // needs the layout root to be a RelativeLayout; otherwise the catch below logs it and
            // a null view is returned.
            mainLayout = (RelativeLayout) inflater.inflate(
                    R.layout.meal_details, null);
            // Binding must come before initViews, which uses the bound tv_total_kcal.
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());

        }

        return mainLayout;
    }
    void initViews(RelativeLayout mainLayout)
    {
        if (mainLayout != null) {
            // The shared font pass runs over the whole layout first. Then the total-calories view
            // alone is given the bold typeface.
            MainActivity.setTextFonts(mainLayout);
            tv_total_kcal.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }
    }
    @OnClick(R.id.img_meals)
    private void img_meals() {
        // Builds a one-image gallery from the recipe as it is now. After a refresh that is the
        // server's image URL, opened at position 0.
        String[] productImages=new String[]{recipes.getImage()};
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        bundle.putStringArray("productImages", productImages);
        bundle.putString("type", "offers");
        bundle.putString("comingFrom", "offer");
        Fragment galleryFragment = GalleryFragment.newInstance(act);
        galleryFragment.setArguments(bundle);
        Navigator.loadFragment(act, galleryFragment, R.id.content_home, true, "home");
    }
    @OnClick(R.id.img_favorite)
    private void img_favorite() {
        // Only logged-in users reach the network call; the rest get a snackbar on the main layout.
        if(mSessionManager.isLoggedin())
            SetFavorite();
        else
            Snackbar.make(mainLayout, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
    }
    @OnClick(R.id.img_favorite_meal)
    private void img_favorite_meal() {
        Fragment fragment = FavouriteMealCalendarFragment.newInstance(act);
        Bundle bundle=new Bundle();
        // The calendar screen receives the recipe under the key "Menu_GetCatRecipes", not the
        // "MealCategory" key this fragment reads.
        bundle.putString("Menu_GetCatRecipes",new Gson().toJson(recipes));
        fragment.setArguments(bundle);
        Navigator.loadFragment(act, fragment, R.id.content_home, true, "home");
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, including on return from the gallery or calendar
        // screen. So the title is reset and the details are fetched again each time.
        MainActivity.setupDefaultSettings();
        MainActivity.title.setText(act.getString(R.string.MealDetailsLabel));
        Menu_GetCatRecipes();
    }

    /**
     * The progress bar is shown and the layout disabled until a callback runs. Both callbacks hide
     * and enable them again. On failure or an unsuccessful response the views are not filled, so a
     * first load that fails leaves the layout's default content.
     */
    public void Menu_GetCatRecipes() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // The lookup uses the recipe code from the current recipes and the logged-in user's code.
        // The user code lets the server report that user's favourite state.
        CalorieAPICall.getCalorieAPIInterface().GetRecipeDetails_ByCust(recipes.getCode(), mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<Menu_GetCatRecipes>>() {
            @Override
            public void onResponse(Call<ArrayList<Menu_GetCatRecipes>> call, Response<ArrayList<Menu_GetCatRecipes>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", "" + response.body().size());
                    // An empty list keeps the previous recipe, but setData still runs and shows it
                    // again.
                    if (response.body().size() > 0) {
                        recipes = response.body().get(0);
                    }
                    setData();
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Menu_GetCatRecipes>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
    @BindView(R.id.img_star1)
    ImageView img_star1;
    @BindView(R.id.img_star2)
    ImageView img_star2;
    @BindView(R.id.img_star3)
    ImageView img_star3;
    @BindView(R.id.img_star4)
    ImageView img_star4;
    @BindView(R.id.img_star5)
    ImageView img_star5;
    @BindView(R.id.linear_rating)
    LinearLayout linear_rating;
    /**
     * Each visible state is first reset and then set from the recipe. This way repeated calls from
     * every onStart leave no leftover state from an earlier recipe.
     */
    private void setData() {
        if (recipes != null) {
            // Only "en" picks the English fields; any other language code shows the Arabic tags,
            // title and recipe text.
            if(languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                tv_category.setText(recipes.getTagsEN());
                tv_title.setText(recipes.getTitleEn());
                tv_description.setText(recipes.getRecipeEn());
            }
            else {
                tv_category.setText(recipes.getTagsAR());
                tv_title.setText(recipes.getTitleAr());
                tv_description.setText(recipes.getRecipeAr());
            }
            // Each nutrient view shows two lines. The bold value is on top in textColor1, and its
            // label is under it in colorPrimary; the colours are the resource ints put into the
            // font tag.
            tv_fat.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\">"
                    + "<b>" + recipes.getFat() + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FATLabel) + "</font>"));
            tv_carb.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\">"
                    + "<b>" + recipes.getCarbohydrate() + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.CARBLabel) + "</font>"));
            tv_pro.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\">"
                    + "<b>" + recipes.getProtein() + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.PROLabel) + "</font>"));
            tv_ferb.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\">"
                    + "<b>" + recipes.getFiber() + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.FIERBLabel) + "</font>"));
            tv_kcal.setText(Html.fromHtml("<font color=\"" + act.getResources().getColor(R.color.textColor1) + "\">"
                    + "<b>" + recipes.getKcal() + "</b></font><br>" + "<font color=\"" + act.getResources().getColor(R.color.colorPrimary) + "\">" + act.getString(R.string.KCALLabel) + "</font>"));
            // A plain one-line version, e.g. a kcal value of 350 gives "350 " followed by the
            // KCALLabel string.
            tv_total_kcal.setText(recipes.getKcal() + " " + act.getString(R.string.KCALLabel));
            // The image view's height is fixed to the pixel height of the placeholder bitmap, so
            // fit() scales any loaded image into that box. The cast requires the placeholder
            // drawable to be a BitmapDrawable.
            img_meals.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.meal_details_noimg)).getBitmap().getHeight();
            // With an empty image string nothing is loaded, and the view keeps the height just set
            // and its existing content.
            if (recipes.getImage().length() > 0)
                Picasso.with(act).load(recipes.getImage()).placeholder(R.drawable.meal_details_noimg).error(R.drawable.meal_details_noimg).fit().centerInside().transform(new RoundedCornersTransform(25, 0)).into(img_meals);
            tv_now.setVisibility(View.GONE);
            if(recipes.isNew())
                tv_now.setVisibility(View.VISIBLE);
            img_favorite.setImageResource(R.drawable.heart_grey_md);
            img_favorite_meal.setVisibility(View.GONE);
            // A favourite shows the red heart and the favourite-meal shortcut; otherwise the grey
            // heart stays and the shortcut stays hidden.
            if(recipes.isFavourite())
            {
                img_favorite.setImageResource(R.drawable.heart_red_md);
                img_favorite_meal.setVisibility(View.VISIBLE);
            }
            tv_category.setVisibility(View.VISIBLE);
            // The category line is hidden when the tags are blank after trimming, e.g. "  " hides
            // it.
            if(tv_category.getText().toString().trim().isEmpty())
                tv_category.setVisibility(View.GONE);
            img_star1.setImageResource(R.drawable.star_unsel);
            img_star2.setImageResource(R.drawable.star_unsel);
            img_star3.setImageResource(R.drawable.star_unsel);
            img_star4.setImageResource(R.drawable.star_unsel);
            img_star5.setImageResource(R.drawable.star_unsel);
            // A rating from 1 to 5 selects that many stars from the left; e.g. 3 fills stars 1–3
            // and leaves 4 and 5 unselected. Zero, negative or values above 5 match no case, so
            // all five stay unselected.
            int rating=recipes.getRating();
            switch (rating)
            {
                case 1:
                    img_star1.setImageResource(R.drawable.star_sel);

                    break;
                case 2:
                    img_star1.setImageResource(R.drawable.star_sel);
                    img_star2.setImageResource(R.drawable.star_sel);
                    break;
                case 3:
                    img_star1.setImageResource(R.drawable.star_sel);
                    img_star2.setImageResource(R.drawable.star_sel);
                    img_star3.setImageResource(R.drawable.star_sel);
                    break;
                case 4:
                    img_star1.setImageResource(R.drawable.star_sel);
                    img_star2.setImageResource(R.drawable.star_sel);
                    img_star3.setImageResource(R.drawable.star_sel);
                    img_star4.setImageResource(R.drawable.star_sel);
                    break;
                case 5:
                    img_star1.setImageResource(R.drawable.star_sel);
                    img_star2.setImageResource(R.drawable.star_sel);
                    img_star3.setImageResource(R.drawable.star_sel);
                    img_star4.setImageResource(R.drawable.star_sel);
                    img_star5.setImageResource(R.drawable.star_sel);
                    break;
            }

        }
    }
    /**
     * Both managers are created in onCreate with the attached activity.
     */
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    @Override
    public void onDestroy() {
        // A result is sent only when a target fragment was set. The Intent only carries extras
        // back through onActivityResult.
        if (getTargetFragment() != null) {
            Intent intent = new Intent(act, MealDetailsFragment.class);
            // Echoes any list positions the caller put in the arguments, so it can find the item
            // to update.
            if (getArguments().containsKey("position"))
                intent.putExtra("position",getArguments().getInt("position"));
            if (getArguments().containsKey("parentPosition"))
                intent.putExtra("parentPosition",getArguments().getInt("parentPosition"));
            // Sends the recipe with its current favourite flag under the same key this fragment
            // reads it from.
            intent.putExtra("MealCategory",new Gson().toJson(recipes));
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,intent);
        }
        super.onDestroy();
    }
    /**
     * Toggles the favourite on the server. The plain-text reply decides the new state: the reply
     * is read line by line, each line followed by the system line separator.
     */
    private void SetFavorite() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().SetFavorite(mSessionManager.getUserCode(),""+recipes.getCode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any unsuccessful or empty response skips the update, but still reaches the code
                // that hides the progress bar.
                if (response.isSuccessful() && response.body() != null && response.body().byteStream()!=null) {
                    Log.d("onResponse", "3");
                    String outResponse ="";
                    String line = null;
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder sb = new StringBuilder();
                        String NL = System.getProperty("line.separator");
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append(NL);
                        }
                        // If reading throws, the exception is printed and outResponse stays "".
                        // That then falls into the removed branch below.
                        outResponse = sb.toString();
                        Log.d("outResponse", "" + outResponse);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    if (outResponse != null) {
                        // "1" means the meal is now a favourite, anything else means it was removed
                        if (outResponse.replaceAll("\n","").equalsIgnoreCase("1")) {
                            Snackbar.make(mainLayout, act.getString(R.string.FavSuccessLabel), Snackbar.LENGTH_LONG).show();
                            recipes.setFavourite(true);
                            img_favorite.setImageResource(R.drawable.heart_red_md);
                            // After adding, the favourite-meal shortcut appears only when the
                            // arguments said isMenuList. Removing always hides it.
                            if(isMenuList)
                                img_favorite_meal.setVisibility(View.VISIBLE);
                        } else {
                            Snackbar.make(mainLayout, act.getString(R.string.RemovedFromFavs), Snackbar.LENGTH_LONG).show();
                            recipes.setFavourite(false);
                            img_favorite.setImageResource(R.drawable.heart_grey_md);
                            img_favorite_meal.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs for every server reply, successful or not, so the screen is never left
                // disabled after a reply.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });

    }

}
