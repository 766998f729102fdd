/*
 * Shows the recipes of one meal type, or the user's favourite meals, with a horizontal strip of
 * categories that filters the recipe list locally. onCreate reads the arguments and builds the
 * category list. onCreateView binds the views, and on first load initViews selects the "All"
 * category and fetches recipes; onStart sets the shared header and either reuses the lists already
 * held or fetches them. Three recipe lists form the shared state: recipesArrayListTemp keeps the
 * full server result, recipesArrayList is what the adapter shows, and recipesArrayListFiltered
 * holds the list shown before search opened. Favourite toggles go to the server and update one
 * row, and edits made on the details screen come back through onActivityResult.
 */
package com.syrilin.caloriecontrol.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.syrilin.caloriecontrol.CalorieConstant;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.adapters.MealAdapter;
import com.syrilin.caloriecontrol.adapters.MealModelAdapter;
import com.syrilin.caloriecontrol.classes.FixControl;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Menu_GetCatRecipes;
import com.syrilin.caloriecontrol.models.Menu_GetCategories;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MealListFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = MealListFragment.class.getSimpleName();
    /**
     * Static, so it holds only the instance most recently made by newInstance.
     */
    static MealListFragment fragment;
    /**
     * Used for strings, adapters, dialogs and navigation throughout; onCreate replaces it with the
     * attached activity.
     */
    static FragmentActivity activity;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    RelativeLayout mainLayout;
    @BindView(R.id.progress_loading_more)
    ProgressBar progress_loading_more;

    /**
     * Snapshot of recipesArrayList taken when search is first opened; the cancel button copies it
     * back into the displayed list.
     */
    ArrayList<Menu_GetCatRecipes> recipesArrayListFiltered = new ArrayList<>();
    /**
     * Full recipe list for the meal type, filled only by Menu_GetCatRecipes. Both category
     * filtering and search read from it, never from the displayed list.
     */
    ArrayList<Menu_GetCatRecipes> recipesArrayListTemp = new ArrayList<>();
    /**
     * The list handed to MealAdapter, so every position received from an adapter callback indexes
     * into it.
     */
    ArrayList<Menu_GetCatRecipes> recipesArrayList = new ArrayList<>();
    /**
     * Category strip data with "All" (code 0) at index 0; the selected flag stored on each item is
     * what getCategoryId reads.
     */
    ArrayList<Menu_GetCategories> categoriesArrayList = new ArrayList<>();
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.my_recycler_view_model)
    RecyclerView my_recycler_view_model;
    RecyclerView.Adapter mAdapter;
    RecyclerView.Adapter mAdapterModel;

    LinearLayoutManager mLayoutManager;
    LinearLayoutManager mLayoutManagerModel;
    LanguageSeassionManager languageSeassionManager;
    Menu_GetMealTypes mealCategory = null;
    SessionManager mSessionManager;
    /**
     * Keeps the first recipe fetch to one per instance, even when the view is rebuilt after
     * returning from the back stack.
     */
    boolean isLoaded = false;
    /**
     * Set in onStop while the search box is expanded, then consumed and cleared in setupSearchView
     * to reopen the search with the saved query.
     */
    boolean isSearchOpenBefore = false;
    boolean isFavourite = false;
    String query = "";
    int[] screenSize;

    /**
     * The activity is kept in a static field shared by all instances. onCreate sets it again to
     * getActivity().
     */
    public static MealListFragment newInstance(FragmentActivity activity) {
        fragment = new MealListFragment();
        MealListFragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        activity = getActivity();
        try {
            screenSize = GlobalFunctions.getScreenWidthAndHeight(activity);
            mSessionManager = new SessionManager(activity);
            languageSeassionManager = new LanguageSeassionManager(activity);
            if (getArguments() != null) {
                if (getArguments().containsKey("isFavourite")) {
                    // Stays false when the key is absent, so a missing flag gives the meal-type
                    // list.
                    isFavourite = getArguments().getBoolean("isFavourite");
                }
                if (!isFavourite) {
                    Gson gson = new Gson();
                    if (getArguments().containsKey("MealCategory")) {
                        // The meal type arrives as JSON and supplies the title, the category list
                        // and the code sent with the recipe request.
                        mealCategory = gson.fromJson(getArguments().getString("MealCategory"), Menu_GetMealTypes.class);

                    }

                    categoriesArrayList.clear();
                    // An "All" entry with code 0 comes first, then the meal type's own categories.
                    Menu_GetCategories allCategory = new Menu_GetCategories();
                    allCategory.setCode(0);
                    allCategory.setTitleAR(activity.getString(R.string.AllLabel));
                    allCategory.setTitleEN(activity.getString(R.string.AllLabel));
                    categoriesArrayList.add(allCategory);
                    categoriesArrayList.addAll(mealCategory.getCategories());
                }
            }
        } catch (Exception ex) {
            // The log tag includes a line number read from the current thread's stack trace, and
            // the message is the exception's message.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // With a null root, the layout_* attributes on the XML root are not applied here; the
            // fragment host attaches the returned view itself.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.meal_fragment, null);
            // Must run before initViews, which uses the bound recycler views.
            ButterKnifeLite.bind(this, mainLayout);

            initViews(mainLayout);

        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }

        return mainLayout;
    }

    /**
     * Gives the recipes a vertical list and the categories a horizontal strip, each with its own
     * layout manager.
     */
    void initViews(RelativeLayout rootView) {
        if (rootView != null) {

            // use a linear layout manager

            mLayoutManager = new LinearLayoutManager(activity);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            mLayoutManagerModel = new LinearLayoutManager(activity);
            mLayoutManagerModel.setOrientation(LinearLayoutManager.HORIZONTAL);
            my_recycler_view_model.setLayoutManager(mLayoutManagerModel);
            my_recycler_view_model.setItemAnimator(new DefaultItemAnimator());

            MainActivity.setTextFonts(rootView);
            // Favourites are loaded from onStart instead, so only the meal-type list is fetched
            // here.
            if (!isLoaded && !isFavourite) {
                isLoaded = true;
                // The category adapter must exist first, because selectModel notifies it through
                // my_recycler_view_model.getAdapter(). Selecting index 0 before the fetch makes
                // getCategoryId return 0, so the first request asks for the "All" category.
                setModelData();
                selectModel(0);
                Menu_GetCatRecipes();


            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        if (isFavourite) {
            // Favourites have no categories, so the strip is hidden.
            MainActivity.title.setText(activity.getText(R.string.FavoritesLabel));

            my_recycler_view_model.setVisibility(View.GONE);
            // A list already loaded, for example when coming back from a meal screen, is shown
            // again without a new request.
            if (recipesArrayList.size() > 0) {
                setData();
            } else {
                getFavourites();
            }

        } else {
            if (mealCategory != null) {
                // Any language other than "en" gets the Arabic title.
                if (languageSeassionManager.getLang().equalsIgnoreCase("en"))
                    MainActivity.title.setText(mealCategory.getTitleEN());
                else
                    MainActivity.title.setText(mealCategory.getTitleAR());
            }
            // Categories already exist whenever onCreate built them from the meal type. Otherwise
            // the full category list is fetched, which only fills the strip and does not fetch
            // recipes.
            if (categoriesArrayList.size() > 0) {
                // New adapters are built over the current lists, so the category selection and
                // category filter kept in the items carry over.
                setModelData();
                setData();

            } else {
                Menu_GetCategories();
            }

            // The search widget lives on MainActivity and is shared, so its listeners are set
            // again on each start to point at this fragment.
            setupSearchView();
        }

    }

    /**
     * Sends the selected category code, the language, the meal type code and the user code. On
     * success the body is copied into both the displayed list and the full list, then shown
     * unfiltered.
     */
    public void Menu_GetCatRecipes() {
        // The spinner and the disabled layout block input until one of the two callbacks
        // re-enables it.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Menu_GetCatRecipes(getCategoryId(), languageSeassionManager.getLang(), mealCategory.getCode(), mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<Menu_GetCatRecipes>>() {
            @Override
            public void onResponse(Call<ArrayList<Menu_GetCatRecipes>> call, Response<ArrayList<Menu_GetCatRecipes>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", response.body().size() + "");
                    // Both lists get the same item objects, so a change made to an item through
                    // one list is also seen through the other.
                    recipesArrayList.clear();
                    recipesArrayList.addAll(response.body());

                    recipesArrayListTemp.clear();
                    recipesArrayListTemp.addAll(response.body());
                    setData();
                }
                // Runs for non-2xx codes and empty bodies too, so a finished call leaves the
                // layout enabled.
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

    /**
     * Fetches the user's favourite meals for the current language. Only recipesArrayList is
     * filled, because this mode has no category filter or search reading recipesArrayListTemp.
     */
    public void getFavourites() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().GetFavoriteMeals(languageSeassionManager.getLang(), mSessionManager.getUserCode()).enqueue(new Callback<ArrayList<Menu_GetCatRecipes>>() {
            @Override
            public void onResponse(Call<ArrayList<Menu_GetCatRecipes>> call, Response<ArrayList<Menu_GetCatRecipes>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", response.body().size() + "");
                    recipesArrayList.clear();
                    recipesArrayList.addAll(response.body());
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

    /**
     * Fetches every category, rebuilds the list with "All" first and selects it. Selecting it only
     * re-filters recipesArrayListTemp and does not trigger a recipe request.
     */
    public void Menu_GetCategories() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().Menu_GetCategories().enqueue(new Callback<ArrayList<Menu_GetCategories>>() {
            @Override
            public void onResponse(Call<ArrayList<Menu_GetCategories>> call, Response<ArrayList<Menu_GetCategories>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("body", response.body().size() + "");
                    categoriesArrayList.clear();
                    Menu_GetCategories allCategory = new Menu_GetCategories();
                    allCategory.setCode(0);
                    allCategory.setTitleAR(activity.getString(R.string.AllLabel));
                    allCategory.setTitleEN(activity.getString(R.string.AllLabel));
                    categoriesArrayList.add(allCategory);
                    categoriesArrayList.addAll(response.body());
                    // The adapter is built first so that selectModel has an adapter to notify.
                    setModelData();
                    selectModel(0);
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Menu_GetCategories>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * The same request both adds and removes a favourite; the server's text reply decides the new
     * state. The position is read again inside the callback, so it must still point at the same
     * row in recipesArrayList when the reply arrives.
     */
    private void SetFavorite(int position) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        CalorieAPICall.getCalorieAPIInterface().SetFavorite(mSessionManager.getUserCode(), recipesArrayList.get(position).getCode() + "").enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().byteStream() != null) {
                        Log.d("onResponse", "3");


                        String outResponse = "";
                        try {
                            // Every line read gets the line separator appended, so a body of "1"
                            // becomes "1\n" on Android and needs the newline stripped before the
                            // comparison.
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                total.append(line).append(System.getProperty("line.separator"));
                            }
                            outResponse = total.toString();
                            Log.d("outResponse", outResponse + "");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // If reading threw, outResponse is still "" and falls to the branch that
                        // marks the recipe as not favourite.
                        if (outResponse != null) {
                            // the server answers "1" when the meal is now a favourite
                            outResponse = outResponse.replaceAll("\n", "");
                            Menu_GetCatRecipes recipe = recipesArrayList.get(position);
                            if (outResponse.equalsIgnoreCase("1")) {
                                Snackbar.make(mainLayout, activity.getString(R.string.FavSuccessLabel), Snackbar.LENGTH_LONG).show();

                                // The recipe object is shared with recipesArrayListTemp, so the
                                // new flag survives later filtering and search.
                                recipe.setFavourite(true);
                            } else {
                                recipe.setFavourite(false);
                            }
                            recipesArrayList.set(position, recipe);
                            // Passing the recipe as a payload refreshes only this row.
                            my_recycler_view.getAdapter().notifyItemChanged(position, recipe);

                        }

                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Builds a new MealAdapter over recipesArrayList on each call. Later in-place changes to that
     * list are pushed through my_recycler_view.getAdapter() notify calls instead of a new adapter.
     */
    private void setData() {
        mAdapter = new MealAdapter(activity, recipesArrayList, isFavourite, new MealAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Fragment fragment;
                if (isFavourite) {
                    fragment = FavouriteMealCalendarFragment.newInstance(activity);
                    Bundle bundle = new Bundle();
                    // The calendar screen receives the whole recipe as JSON under the key
                    // "Menu_GetCatRecipes".
                    bundle.putString("Menu_GetCatRecipes", new Gson().toJson(recipesArrayList.get(position)));
                    fragment.setArguments(bundle);
                } else {
                    fragment = MealDetailsFragment.newInstance(activity);
                    // Request code FAVOURITE_CODE is matched in onActivityResult. The position and
                    // "MealCategory" extras sent here must come back unchanged so the edited
                    // recipe replaces the same row.
                    fragment.setTargetFragment(MealListFragment.this, CalorieConstant.FAVOURITE_CODE);
                    Bundle bundle = new Bundle();
                    // Despite the key name, this holds the recipe JSON, which onActivityResult
                    // parses back as Menu_GetCatRecipes.
                    bundle.putString("MealCategory", new Gson().toJson(recipesArrayList.get(position)));
                    bundle.putInt("position", position);
                    bundle.putBoolean("isMenuList",true);
                    fragment.setArguments(bundle);

                }

                Navigator.loadFragment(activity, fragment, R.id.content_home, true, "home");


            }

            @Override
            public void onFavouriteClick(int position) {
                // Only logged-in users can change favourites. Removal goes through a confirmation
                // dialog, while adding is sent at once.
                if (mSessionManager.isLoggedin()) {
                    if (recipesArrayList.get(position).isFavourite()) {
                        showFavouriteDialog(position);
                    } else {
                        SetFavorite(position);
                    }
                } else {
                    Snackbar.make(mainLayout, activity.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFavouriteCalendarClick(int position) {
                Fragment fragment = FavouriteMealCalendarFragment.newInstance(activity);
                Bundle bundle = new Bundle();
                bundle.putString("Menu_GetCatRecipes", new Gson().toJson(recipesArrayList.get(position)));
                fragment.setArguments(bundle);

                Navigator.loadFragment(activity, fragment, R.id.content_home, true, "home");

            }
        });
        my_recycler_view.setAdapter(mAdapter);
    }

    private void setModelData() {
        // A category tap only re-filters the local list; no request is made.
        mAdapterModel = new MealModelAdapter(activity, categoriesArrayList, new MealModelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectModel(position);

            }
        });
        my_recycler_view_model.setAdapter(mAdapterModel);
    }

    /**
     * Clears the flag on every other category, notifying only the rows that were selected, then
     * marks the given row and rebuilds the displayed list from recipesArrayListTemp. Example:
     * categories All(0), A(5), B(7) and recipes with type codes 5, 7, 5 give two recipes for index
     * 1 and three for index 0.
     */
    private void selectModel(int position) {
        for (int i = 0; i < categoriesArrayList.size(); i++) {
            if (position == i) {
            } else {
                Menu_GetCategories itemChanges = categoriesArrayList.get(i);
                boolean isSelected = itemChanges.isSelected();
                itemChanges.setSelected(false);
                categoriesArrayList.set(i, itemChanges);
                if (isSelected) {
                    my_recycler_view_model.getAdapter().notifyItemChanged(i, itemChanges);
                }
            }
        }
        // A position past the end only clears the flags and leaves the recipe list as it was.
        if (categoriesArrayList.size() > position) {
            Menu_GetCategories itemChanges = categoriesArrayList.get(position);
            itemChanges.setSelected(true);
            categoriesArrayList.set(position, itemChanges);
            my_recycler_view_model.getAdapter().notifyItemChanged(position, itemChanges);
            recipesArrayList.clear();
            // code 0 is the "All" category
            if (itemChanges.getCode() == 0) {
                recipesArrayList.addAll(recipesArrayListTemp);

            } else {
                for (Menu_GetCatRecipes food : recipesArrayListTemp
                ) {
                    if (itemChanges.getCode() == food.getRecipeCategoryTypeCode())
                        recipesArrayList.add(food);
                }
            }
            setData();
        }
    }

    /**
     * Returns the code of the last selected category, or 0 when none is selected, which is the
     * same code as "All".
     */
    private int getCategoryId() {
        int categoryID = 0;
        for (Menu_GetCategories item : categoriesArrayList
                ) {
            if (item.isSelected()) {
                categoryID = item.getCode();
            }

        }
        return categoryID;
    }

    /**
     * Opening the search hides the header and category strip and, on a fresh open, saves the
     * current view before showing the full list. Typing filters that full list, and cancel
     * restores the saved view.
     */
    private void setupSearchView() {
        MainActivity.relative_search.setVisibility(View.VISIBLE);
        MainActivity.relative_notification.setVisibility(View.INVISIBLE);
        MainActivity.search_view.setVisibility(View.VISIBLE);
        MainActivity.search_view.setQueryHint(activity.getString(R.string.SearchLabel));

        // Starts collapsed on each setup; the block at the end reopens it when a search was open
        // before onStop.
        MainActivity.search_view.onActionViewCollapsed();
        EditText searchEditText = MainActivity.search_view.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(activity.getResources().getColor(R.color.textColor4));
        searchEditText.setTextColor(activity.getResources().getColor(R.color.textColor1));
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextAppearance(getActivity(), R.style.TextAppearance_AppCompat_Small);
        searchEditText.setSingleLine(true);
        MainActivity.search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening is refused while a request is loading, so the search cannot snapshot a
                // list that is about to be replaced.
                if (mloading.getVisibility() != View.VISIBLE) {
                    my_recycler_view_model.setVisibility(View.GONE);
                    MainActivity.relative_notification.setVisibility(View.GONE);
                    MainActivity.back.setVisibility(View.GONE);
                    MainActivity.list_btn.setVisibility(View.GONE);
                    MainActivity.title.setVisibility(View.GONE);
                    MainActivity.tv_cancel.setVisibility(View.VISIBLE);
                    // When the search is reopened after onStop, the snapshot from the earlier open
                    // is kept, so cancel still returns to the list shown before searching.
                    if (!isSearchOpenBefore) {
                        recipesArrayListFiltered.clear();
                        recipesArrayListFiltered.addAll(recipesArrayList);
                        recipesArrayList.clear();
                        recipesArrayList.addAll(recipesArrayListTemp);
                        my_recycler_view.getAdapter().notifyDataSetChanged();
                        my_recycler_view.scrollToPosition(0);
                    }
                } else {
                    MainActivity.search_view.onActionViewCollapsed();
                }
            }
        });
        MainActivity.search_view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                my_recycler_view_model.setVisibility(View.VISIBLE);
                MainActivity.relative_notification.setVisibility(View.INVISIBLE);
                MainActivity.back.setVisibility(View.VISIBLE);
                MainActivity.list_btn.setVisibility(View.VISIBLE);
                MainActivity.title.setVisibility(View.VISIBLE);
                MainActivity.search_view.onActionViewCollapsed();
                // Returning true stops SearchView's own close handling, so the view is collapsed
                // here instead.
                return true;
            }
        });
        MainActivity.search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because filtering already happens on every
                // text change.
                FixControl.hideKeybord(MainActivity.search_view, activity);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matches are case-insensitive on the English and Arabic titles and recipe texts
                // across the whole meal type, whatever category is selected. An empty text matches
                // every item, since contains("") is true.
                recipesArrayList.clear();
                for (Menu_GetCatRecipes item : recipesArrayListTemp
                        ) {
                    if (item.getTitleEn().toLowerCase().contains(newText.toLowerCase()) || item.getTitleAr().toLowerCase().contains(newText.toLowerCase())
                            || item.getRecipeEn().toLowerCase().contains(newText.toLowerCase()) || item.getRecipeAr().toLowerCase().contains(newText.toLowerCase())) {
                        recipesArrayList.add(item);
                    }
                    my_recycler_view.getAdapter().notifyDataSetChanged();
                }


                return true;
            }
        });


        MainActivity.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.search_view.onActionViewCollapsed();
                my_recycler_view_model.setVisibility(View.VISIBLE);
                MainActivity.relative_notification.setVisibility(View.INVISIBLE);
                MainActivity.back.setVisibility(View.VISIBLE);
                MainActivity.list_btn.setVisibility(View.VISIBLE);
                MainActivity.title.setVisibility(View.VISIBLE);
                MainActivity.tv_cancel.setVisibility(View.GONE);
                // Restores the view saved when the search was opened, including the category
                // filter that was active then.
                recipesArrayList.clear();
                recipesArrayList.addAll(recipesArrayListFiltered);
                my_recycler_view.getAdapter().notifyDataSetChanged();


            }
        });
        if (isSearchOpenBefore) {
            // setIconified(false) calls the search click listener, which still sees
            // isSearchOpenBefore as true and keeps the earlier snapshot. setQuery then fires
            // onQueryTextChange, which filters with the saved query again.
            MainActivity.search_view.setIconified(false);
            MainActivity.search_view.setQuery(query, false);
            FixControl.hideKeybord(MainActivity.search_view, activity);

            // Cleared only after the calls above, so their listeners run in restore mode.
            isSearchOpenBefore = false;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // An iconified search view means the search is closed, and then nothing is saved.
        if (!MainActivity.search_view.isIconified()) {
            isSearchOpenBefore = true;
            query = MainActivity.search_view.getQuery().toString();
        }
    }

    /**
     * Receives the edited recipe from MealDetailsFragment, which setData made this fragment's
     * target under FAVOURITE_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CalorieConstant.FAVOURITE_CODE) {
            if (data.hasExtra("position") && data.hasExtra("MealCategory")) {
                int position = data.getIntExtra("position", 0);
                Gson gson = new Gson();
                Menu_GetCatRecipes item = gson.fromJson(data.getStringExtra("MealCategory"), Menu_GetCatRecipes.class);
                // The position indexes recipesArrayList as it was when the details screen was
                // opened. The unfiltered list and the search snapshot hold the same old item.
                Menu_GetCatRecipes old = recipesArrayList.set(position, item);
                // The old object is matched by equals, and every occurrence in the full list and
                // the snapshot is swapped, so filtering and search cancel show the edit too.
                Collections.replaceAll(recipesArrayListTemp, old, item);
                Collections.replaceAll(recipesArrayListFiltered, old, item);
                // Only the edited row is redrawn, using the new item as the payload.
                my_recycler_view.getAdapter().notifyItemChanged(position, item);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Asks for confirmation before removing a favourite, using the shared message layout in a
     * MaterialDialog.
     */
    private void showFavouriteDialog(int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.message_dialog, null);
        LinearLayout linear_parent = dialogView.findViewById(R.id.linear_parent);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
        TextView tv_no = dialogView.findViewById(R.id.tv_no);

        final MaterialDialog dialog = new MaterialDialog(activity).setContentView(dialogView);
        dialog.show();
        // Outside taps are ignored, so only the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        MainActivity.setTextFonts(linear_parent);
        tv_title.setText(activity.getString(R.string.ConfirmationLabel));
        // The literal "aaa" in the message string is replaced with the recipe title in the current
        // language.
        tv_message.setText(activity.getString(R.string.AreYouSureYouWantToUnFavourite1Label).replace("aaa", languageSeassionManager.getLang().equalsIgnoreCase("en") ? recipesArrayList.get(position).getTitleEn() : recipesArrayList.get(position).getTitleAr()));
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends the same toggle request as adding; the server reply sets the new favourite
                // state.
                SetFavorite(position);
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
