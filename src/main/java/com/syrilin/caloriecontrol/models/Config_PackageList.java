/*
 * Gson-mapped record for one package listing: a code, a display order, English and Arabic titles,
 * several image paths, a viewed flag, a recipe count and the meal types it contains. Gson builds
 * the MealsType list from the nested MealsTypes array, while MealsTypesNames arrives as a separate
 * single string. Fields are private and reached only through the accessors below, which set and
 * return values without checks.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Config_PackageList {

    @SerializedName("Code")
    @Expose
    private int code;
    /**
     * Image and ImageAr are per-language keys for the main picture, and MobileImageEn and
     * MobileImageAr below are separate keys again; the class never falls back from one to another
     * when a value is null.
     */
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("ImageAr")
    @Expose
    private String imageAr;
    @SerializedName("Thumb")
    @Expose
    private String thumb;
    @SerializedName("MobileImageEn")
    @Expose
    private String mobileImageEn;
    @SerializedName("MobileImageAr")
    @Expose
    private String mobileImageAr;
    @SerializedName("TitleAR")
    @Expose
    private String titleAR;
    @SerializedName("TitleEN")
    @Expose
    private String titleEN;
    /**
     * Plain int read from JSON; nothing in this class sorts by it, so any ordering is left to the
     * caller.
     */
    @SerializedName("DisplayOrder")
    @Expose
    private int displayOrder;
    /**
     * Boolean read from the IsViewed key, defaulting to false when the key is absent; its
     * accessors are named getIsViewed and setIsViewed.
     */
    @SerializedName("IsViewed")
    @Expose
    private boolean isViewed;
    @SerializedName("NoOfRecipes")
    @Expose
    private int noOfRecipes;
    /**
     * Starts as null and stays null when the JSON has no MealsTypes key or sends null for it, so
     * callers must check before iterating.
     */
    @SerializedName("MealsTypes")
    @Expose
    private List<MealsType> mealsTypes = null;
    /**
     * Held as one string, independent of the mealsTypes list; nothing here derives one from the
     * other or keeps them consistent.
     */
    @SerializedName("MealsTypesNames")
    @Expose
    private String mealsTypesNames;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageAr() {
        return imageAr;
    }

    public void setImageAr(String imageAr) {
        this.imageAr = imageAr;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMobileImageEn() {
        return mobileImageEn;
    }

    public void setMobileImageEn(String mobileImageEn) {
        this.mobileImageEn = mobileImageEn;
    }

    public String getMobileImageAr() {
        return mobileImageAr;
    }

    public void setMobileImageAr(String mobileImageAr) {
        this.mobileImageAr = mobileImageAr;
    }

    public String getTitleAR() {
        return titleAR;
    }

    public void setTitleAR(String titleAR) {
        this.titleAR = titleAR;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public int getNoOfRecipes() {
        return noOfRecipes;
    }

    public void setNoOfRecipes(int noOfRecipes) {
        this.noOfRecipes = noOfRecipes;
    }

    public List<MealsType> getMealsTypes() {
        return mealsTypes;
    }

    public void setMealsTypes(List<MealsType> mealsTypes) {
        this.mealsTypes = mealsTypes;
    }

    public String getMealsTypesNames() {
        return mealsTypesNames;
    }

    public void setMealsTypesNames(String mealsTypesNames) {
        this.mealsTypesNames = mealsTypesNames;
    }

}
