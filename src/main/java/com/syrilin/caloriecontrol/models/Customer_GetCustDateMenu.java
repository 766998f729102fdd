/*
 * Gson-mapped menu entry for one recipe on a customer's day: recipe and menu codes, bilingual
 * names, tags and ingredients, images, the measurement and base quantity, the F, C and P amounts,
 * fiber and calories, and day, week and subscription placement. Beside the JSON fields it holds
 * state with no serialized name: a list of quantity options, the chosen position in it, a default
 * quantity and selection and edit flags. The getCalculated methods scale each stored amount by the
 * quantity at the chosen position divided by the base quantity, so changing recipeQuantities or
 * quantityPosition changes every calculated value on the next call.
 */
package com.syrilin.caloriecontrol.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Customer_GetCustDateMenu {

    /**
     * Keys with a leading underscore must be matched exactly, underscore included, for Gson to
     * fill these fields.
     */
    @SerializedName("_DayMenuCode")
    @Expose
    private int dayMenuCode;
    @SerializedName("_RecipeCode")
    @Expose
    private int recipeCode;
    @SerializedName("_RecipeName")
    @Expose
    private String recipeName;
    @SerializedName("TagsEN")
    @Expose
    private String TagsEN;
    @SerializedName("TagsAR")
    @Expose
    private String TagsAR;
    @SerializedName("_Image")
    @Expose
    private String image;
    @SerializedName("_thumb")
    @Expose
    private String thumb;
    @SerializedName("_RecipeName_ar")
    @Expose
    private String recipeNameAr;
    /**
     * The measurement type code and its name are separate keys; nothing here keeps them in step.
     */
    @SerializedName("_MeasurmentType")
    @Expose
    private int measurmentType;
    @SerializedName("_MeasurmentName")
    @Expose
    private String measurmentName;
    /**
     * Base quantity; every getCalculated method divides the selected quantity by this value.
     */
    @SerializedName("_Quantity")
    @Expose
    private double quantity;
    @SerializedName("_MealName")
    @Expose
    private String mealName;
    @SerializedName("_MealCode")
    @Expose
    private int mealCode;
    @SerializedName("_Ingredients")
    @Expose
    private String ingredients;
    @SerializedName("_Ingredients_ar")
    @Expose
    private String ingredientsAr;
    @SerializedName("Subscriptiondate")
    @Expose
    private String subscriptiondate;

    @SerializedName("Dayname")
    @Expose
    private String dayname;

    @SerializedName("SubCode")
    @Expose
    private int subCode;

    @SerializedName("DayIndex")
    @Expose
    private int dayIndex;

    @SerializedName("WeekIndex")
    @Expose
    private int weekIndex;

    @SerializedName("SubscriptionsCode")
    @Expose
    private int subscriptionsCode;


    /**
     * Stored amounts as sent, unscaled; use the getCalculated methods for values adjusted to the
     * chosen quantity.
     */
    @SerializedName("F_Amount")
    @Expose
    private double fAmount;
    @SerializedName("C_Amount")
    @Expose
    private double cAmount;
    @SerializedName("P_Amount")
    @Expose
    private double pAmount;
    @SerializedName("Fiber")
    @Expose
    private double fiber;

    @SerializedName("TotalKCal")
    @Expose
    private double totalKCal;
    @SerializedName("IsFavourite")
    @Expose
    private boolean isFavourite;
    @SerializedName("IsNew")
    @Expose
    private boolean isNew;
    @SerializedName("Rating")
    @Expose
    private int rating;

    /**
     * Quantities filled from JSON; this list is kept apart from recipeQuantities below, which is
     * the list getQuantityByPosition actually reads.
     */
    @SerializedName("Quantities")
    @Expose
    private ArrayList<GetRecipeQuantities> quantities;

    @SerializedName("CategoryId")
    @Expose
    private int  categoryId ;


    /**
     * Has no serialized name and starts false; it changes only through its setter.
     */
    boolean isSelectedForaddMeal ;

    @SerializedName("EditedBy")
    @Expose
    private int  editedBy;

    /**
     * Has no serialized name and starts at 0.0; no calculation in this class reads it.
     */
    double  defaultQuantity ;
    /**
     * Starts as an empty list, so getQuantityByPosition returns 0 until entries are set; replacing
     * it with null through the setter also gives 0.
     */
    ArrayList<GetRecipeQuantities> recipeQuantities = new ArrayList<>();

    boolean isEditable;

    /**
     * Index into recipeQuantities; starts at 0 and must not be negative, because a negative index
     * passes the size check and then reaches get.
     */
    int quantityPosition;

    /**
     * Read straight from JSON; it is not summed here from any entry's calculated calories.
     */
    @SerializedName("TotalDayCalorie")
    @Expose
    private double totalDayCalorie;
    @SerializedName("RecipeCategoryMeals")
    @Expose
    private String recipeCategoryMeals;



    public String getTagsEN() {
        return TagsEN;
    }

    public void setTagsEN(String tagsEN) {
        TagsEN = tagsEN;
    }

    public String getTagsAR() {
        return TagsAR;
    }

    public void setTagsAR(String tagsAR) {
        TagsAR = tagsAR;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public ArrayList<GetRecipeQuantities> getQuantities() {
        return quantities;
    }

    public void setQuantities(ArrayList<GetRecipeQuantities> quantities) {
        this.quantities = quantities;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isSelectedForaddMeal() {
        return isSelectedForaddMeal;
    }

    public void setSelectedForaddMeal(boolean selectedForaddMeal) {
        isSelectedForaddMeal = selectedForaddMeal;
    }

    public int getEditedBy() {
        return editedBy;
    }

    public void setEditedBy(int editedBy) {
        this.editedBy = editedBy;
    }

    public double getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(double defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public ArrayList<GetRecipeQuantities> getRecipeQuantities() {
        return recipeQuantities;
    }

    public void setRecipeQuantities(ArrayList<GetRecipeQuantities> recipeQuantities) {
        this.recipeQuantities = recipeQuantities;
    }

    public int getQuantityPosition() {
        return quantityPosition;
    }

    public void setQuantityPosition(int quantityPosition) {
        this.quantityPosition = quantityPosition;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public int getDayMenuCode() {
        return dayMenuCode;
    }

    public void setDayMenuCode(int dayMenuCode) {
        this.dayMenuCode = dayMenuCode;
    }

    public int getRecipeCode() {
        return recipeCode;
    }

    public void setRecipeCode(int recipeCode) {
        this.recipeCode = recipeCode;
    }

    public String getRecipeName() {
        return recipeName;
    }

    /**
     * Compares case-insensitively with "en", so "EN" also picks the English name; any other value
     * returns the Arabic name, and a null lang throws NullPointerException.
     */
    public String getRecipeNameByLang(String lang) {

        return (lang.equalsIgnoreCase("en") ? recipeName : recipeNameAr);
    }


    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeNameAr() {
        return recipeNameAr;
    }

    public void setRecipeNameAr(String recipeNameAr) {
        this.recipeNameAr = recipeNameAr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getMeasurmentType() {
        return measurmentType;
    }

    public void setMeasurmentType(int measurmentType) {
        this.measurmentType = measurmentType;
    }

    public String getMeasurmentName() {
        return measurmentName;
    }

    public void setMeasurmentName(String measurmentName) {
        this.measurmentName = measurmentName;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * Returns the quantity stored in recipeQuantities at quantityPosition when the list is
     * non-null and longer than the position, else 0. Example: with entries 50, 100 and 150,
     * position 2 gives 150 and position 3 gives 0.
     */
    public double getQuantityByPosition() {
        return (getRecipeQuantities() != null && getRecipeQuantities().size() > getQuantityPosition() ? getRecipeQuantities().get(getQuantityPosition()).getQuantity() :0);
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }



    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public int getMealCode() {
        return mealCode;
    }

    public void setMealCode(int mealCode) {
        this.mealCode = mealCode;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getIngredientsAr() {
        return ingredientsAr;
    }

    public void setIngredientsAr(String ingredientsAr) {
        this.ingredientsAr = ingredientsAr;
    }

    public String getSubscriptiondate() {
        return subscriptiondate;
    }

    public void setSubscriptiondate(String subscriptiondate) {
        this.subscriptiondate = subscriptiondate;
    }

    public String getDayname() {
        return dayname;
    }

    public void setDayname(String dayname) {
        this.dayname = dayname;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }

    public int getSubscriptionsCode() {
        return subscriptionsCode;
    }

    public void setSubscriptionsCode(int subscriptionsCode) {
        this.subscriptionsCode = subscriptionsCode;
    }

    public double getFAmount() {
        return fAmount;
    }

    /**
     * Scales fAmount by the selected quantity over the base quantity: base 100, selected 150 and
     * fAmount 10 give ratio 1.5 and a result of 15. With no selected entry the ratio is 0, and so
     * is the result.
     */
    public double getCalculatedFAmount() {

        // When the base quantity is 0, double division gives an infinite or NaN ratio instead of
        // throwing, and the product below carries it.
        double ratio = getQuantityByPosition() / getQuantity();
        return getFAmount() * ratio;
    }
    public void setFAmount(double fAmount) {
        this.fAmount = fAmount;
    }

    public double getCAmount() {
        return cAmount;
    }

    /**
     * Same ratio applied to cAmount: base 100, selected 50 and cAmount 40 give ratio 0.5 and 20.
     */
    public double getCalculatedCAmount() {
        double ratio = getQuantityByPosition() / getQuantity();
        return getCAmount() * ratio;
    }

    public void setCAmount(double cAmount) {
        this.cAmount = cAmount;
    }

    public double getPAmount() {
        return pAmount;
    }

    /**
     * Same ratio applied to pAmount; it is recomputed on each call, so the result always follows
     * the current position and list.
     */
    public double getCalculatedPAmount() {
        double ratio = getQuantityByPosition() / getQuantity();
        return getPAmount() * ratio;

    }

    public void setPAmount(double pAmount) {
        this.pAmount = pAmount;
    }

    public double getFiber() {
        return fiber;
    }

    /**
     * Same ratio applied to fiber, with the same results for a missing entry or a zero base
     * quantity.
     */
    public double getCalculatedFiber() {
        double ratio = getQuantityByPosition() / getQuantity();
        return getFiber() * ratio;
    }

    public void setFiber(double fiber) {
        this.fiber = fiber;
    }

    public double getTotalKCal() {
        return totalKCal;
    }

    /**
     * Scales totalKCal by the same ratio: base 200, selected 100 and 300 kcal give ratio 0.5 and
     * 150.
     */
    public double getCalculatedKCal() {
        double ratio = getQuantityByPosition() / getQuantity();
        return getTotalKCal() * ratio;
    }


    /**
     * Returns the same value as getCalculatedKCal and also writes the ratio to the Android debug
     * log under the tag "ratio" on every call.
     */
    public double getCalculatedTotalKCal() {
        double ratio = getQuantityByPosition() / getQuantity();
        Log.d("ratio" , ratio +"");
        return getTotalKCal() * ratio ;
    }

    public void setTotalKCal(double totalKCal) {
        this.totalKCal = totalKCal;
    }

    public double getTotalDayCalorie() {
        return totalDayCalorie;
    }

    public void setTotalDayCalorie(double totalDayCalorie) {
        this.totalDayCalorie = totalDayCalorie;
    }

    public String getRecipeCategoryMeals() {
        return recipeCategoryMeals;
    }

    public void setRecipeCategoryMeals(String recipeCategoryMeals) {
        this.recipeCategoryMeals = recipeCategoryMeals;
    }
}
