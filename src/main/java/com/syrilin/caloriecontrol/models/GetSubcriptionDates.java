/*
 * Pairs one subscription date read from JSON with state used for display. The annotated fields
 * come from the JSON keys. isSelected, isToday, addressDrawableBG and mealTypesArrayList carry no
 * annotations, so a Gson instance that requires @Expose skips them, and they are set only through
 * the setters.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSubcriptionDates {
    @SerializedName("EditedBy")
    @Expose
    private int editedBy;

    /**
     * Date kept as text; this class does not parse it.
     */
    @SerializedName("SubDate")
    @Expose
    private String subDate;

    @SerializedName("AddressCode")
    @Expose
    private int addressCode;

    @SerializedName("IsAddedBefore")
    @Expose
    private boolean isAddedBefore;

    @Expose
    @SerializedName("IsDelivered")
    private boolean isDelivered;

    /**
     * Package-private, so classes in this package can also read and write these directly,
     * bypassing the accessors.
     */
    boolean isSelected;
    boolean isToday;
    int addressDrawableBG;

    ArrayList<Menu_GetMealTypes> mealTypesArrayList;

    /**
     * When no list was set, returns a new empty list on each call without storing it, so items
     * added to that returned list are lost. Call setMealTypesArrayList first to keep changes.
     */
    public ArrayList<Menu_GetMealTypes> getMealTypesArrayList() {
        if (mealTypesArrayList==null) return new ArrayList<>();
        return mealTypesArrayList;
    }

    public void setMealTypesArrayList(ArrayList<Menu_GetMealTypes> mealTypesArrayList) {
        this.mealTypesArrayList = mealTypesArrayList;
    }

    public boolean isAddedBefore() {
        return isAddedBefore;
    }

    public void setAddedBefore(boolean addedBefore) {
        isAddedBefore = addedBefore;
    }

    public int getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(int addressCode) {
        this.addressCode = addressCode;
    }

    public int getAddressDrawableBG() {
        return addressDrawableBG;
    }

    public void setAddressDrawableBG(int addressDrawableBG) {
        this.addressDrawableBG = addressDrawableBG;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSubDate() {
        return subDate;
    }

    public void setSubDate(String subDate) {
        this.subDate = subDate;
    }

    public int getEditedBy() {
        return editedBy;
    }

    public void setEditedBy(int editedBy) {
        this.editedBy = editedBy;
    }

    public boolean getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(boolean isDelivered) {
        this.isDelivered = isDelivered;
    }
}
