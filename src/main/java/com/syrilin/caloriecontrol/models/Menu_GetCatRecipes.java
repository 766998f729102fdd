/*
 * Gson-mapped record for one recipe in a category listing: each @Expose field is filled from the
 * JSON key named in its @SerializedName, and the getters and setters only read and write those
 * fields. Text comes in English and Arabic pairs, such as the title, recipe, ingredient name and
 * tags, next to per-recipe nutrient values and two image strings. No method computes or checks
 * anything, so the values are exactly what the JSON held, or Java defaults (false, 0, 0.0, null)
 * for keys that were absent.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Menu_GetCatRecipes {

    @Expose
    @SerializedName("IsFavourite")
    private boolean isFavourite;

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    /**
     * Whole-number rating; an absent key leaves it at 0, which cannot be told apart from a real
     * zero rating.
     */
    @Expose
    @SerializedName("Rating")
    private int rating;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * English and Arabic tag text are kept as single strings, not lists, so any splitting into
     * separate tags has to happen in the caller.
     */
    @Expose
    @SerializedName("TagsEN")
    private String TagsEN;
    @Expose
    @SerializedName("TagsAR")
    private String TagsAR;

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

    /**
     * Flag from "IsNew"; Gson writes the field directly, so the setNew and isNew names play no
     * part in mapping.
     */
    @Expose
    @SerializedName("IsNew")
    private boolean isNew;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * Code appears to be the recipe's identifier; other models in this package compare codes
     * against category ids, so it is kept as an int to match.
     */
    @Expose
    @SerializedName("Code")
    private int code;
    @Expose
    @SerializedName("TitleEn")
    private String titleEn;
    @Expose
    @SerializedName("TitleAr")
    private String titleAr;
    @Expose
    @SerializedName("RecipeAr")
    private String recipeAr;
    @Expose
    @SerializedName("RecipeEn")
    private String recipeEn;
    /**
     * Category type code as an int; 0 when the key is missing, the same default as code above.
     */
    @Expose
    @SerializedName("RecipeCategoryTypeCode")
    private int  recipeCategoryTypeCode;
    @Expose
    @SerializedName("IngredientNameEn")
    private String ingredientNameEn;
    @Expose
    @SerializedName("IngredientNameAr")
    private String ingredientNameAr;
    /**
     * Nutrient values are doubles so fractional amounts such as 2.5 survive parsing; a missing key
     * gives 0.0, not null.
     */
    @Expose
    @SerializedName("Fat")
    private double fat;
    @Expose
    @SerializedName("Carbohydrate")
    private double  carbohydrate;
    @Expose
    @SerializedName("Protein")
    private double protein;
    @Expose
    @SerializedName("Kcal")
    private double kcal;
    /**
     * Image and Thumb are kept as plain strings; nothing here checks their format or that they are
     * present.
     */
    @Expose
    @SerializedName("Image")
    private String image;
    @Expose
    @SerializedName("Thumb")
    private String thumb;
    @Expose
    @SerializedName("Fiber")
    private double fiber;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public String getRecipeAr() {
        return recipeAr;
    }

    public void setRecipeAr(String recipeAr) {
        this.recipeAr = recipeAr;
    }

    public String getRecipeEn() {
        return recipeEn;
    }

    public void setRecipeEn(String recipeEn) {
        this.recipeEn = recipeEn;
    }

    public int getRecipeCategoryTypeCode() {
        return recipeCategoryTypeCode;
    }

    public void setRecipeCategoryTypeCode(int recipeCategoryTypeCode) {
        this.recipeCategoryTypeCode = recipeCategoryTypeCode;
    }

    public String getIngredientNameEn() {
        return ingredientNameEn;
    }

    public void setIngredientNameEn(String ingredientNameEn) {
        this.ingredientNameEn = ingredientNameEn;
    }

    public String getIngredientNameAr() {
        return ingredientNameAr;
    }

    public void setIngredientNameAr(String ingredientNameAr) {
        this.ingredientNameAr = ingredientNameAr;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(double carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getKcal() {
        return kcal;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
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

    public double getFiber() {
        return fiber;
    }

    public void setFiber(double fiber) {
        this.fiber = fiber;
    }
}
