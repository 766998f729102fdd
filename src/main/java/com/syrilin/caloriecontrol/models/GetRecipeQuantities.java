/*
 * Holds one quantity option for a recipe as Gson reads it, with fields bound to the JSON keys in
 * @SerializedName. isDefault marks the option flagged as default, though the class does not check
 * that only one option per recipe carries it.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetRecipeQuantities {
    @SerializedName("Code")
    @Expose
    private int code;
    @SerializedName("RecipeCode")
    @Expose
    private int recipeCode;
    /**
     * Stored as a double with no unit given here.
     */
    @SerializedName("Quantity")
    @Expose
    private double quantity;
    @SerializedName("IsDefault")
    @Expose
    private boolean isDefault;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRecipeCode() {
        return recipeCode;
    }

    public void setRecipeCode(int recipeCode) {
        this.recipeCode = recipeCode;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
