/*
 * Holds one meal type read from JSON, bound by @SerializedName to keys such as TitleAR and
 * TitleEN. Their upper-case suffixes differ from the TitleEn and TitleAr keys of the titles model,
 * so the two models do not read the same JSON alike. Besides the English and Arabic titles it
 * carries an ordering number, a viewed flag and a recipe count; the class stores them and computes
 * nothing.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MealsType {


    @SerializedName("Code")
    @Expose
    private int code;
    @SerializedName("TitleAR")
    @Expose
    private String titleAR;
    @SerializedName("TitleEN")
    @Expose
    private String titleEN;
    @SerializedName("Notes")
    @Expose
    private String notes;
    /**
     * Stored only; nothing here sorts by it, so callers that want this order must sort themselves.
     */
    @SerializedName("DisplayOrder")
    @Expose
    private int displayOrder;
    @SerializedName("IsViewed")
    @Expose
    private boolean isViewed;
    @SerializedName("TotalRecipes")
    @Expose
    private int totalRecipes;
    @SerializedName("EmployeeCode")
    @Expose
    private int employeeCode;
    @SerializedName("nameen")
    @Expose
    private String nameen;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Getter for the isViewed flag; Gson binds the field itself, so this name does not affect the
     * JSON.
     */
    public boolean getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public int getTotalRecipes() {
        return totalRecipes;
    }

    public void setTotalRecipes(int totalRecipes) {
        this.totalRecipes = totalRecipes;
    }

    public int getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(int employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getNameen() {
        return nameen;
    }

    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

}
