/*
 * Holds one menu category as Gson reads it, with setters so that a category can also be built or
 * changed in code. getTitle reads the stored language on every call. isSelected carries no
 * annotation, so the default Gson fills it only from a key named "isSelected"; otherwise it stays
 * false.
 */
package com.syrilin.caloriecontrol.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;

public class Menu_GetCategories {

    @Expose
    @SerializedName("Code")
    private int code;
    @Expose
    @SerializedName("TitleEN")
    private String titleEN;
    @Expose
    @SerializedName("TitleAR")
    private String titleAR;
    @Expose
    @SerializedName("TotalRecipes")
    private int totalRecipes;

    /**
     * Local selection state of the category chip; not part of the reply.
     */
    private boolean isSelected;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getTitleAR() {
        return titleAR;
    }

    public void setTitleAR(String titleAR) {
        this.titleAR = titleAR;
    }

    public String getTitle(Context context) {
        // Uses equals, not the equalsIgnoreCase the fragments use. Any value other than exactly
        // "en", including "EN", gives the Arabic title.
        return new LanguageSeassionManager(context).getLang().equals("en") ? titleEN : titleAR;
    }

    public int getTotalRecipes() {
        return totalRecipes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
