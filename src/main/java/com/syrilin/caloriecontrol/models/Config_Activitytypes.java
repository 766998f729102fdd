/*
 * Gson-mapped record for one activity type read from JSON: a numeric code, Arabic and English
 * titles, notes and a numeric activity value. Gson fills the private fields directly from the keys
 * named in @SerializedName.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config_Activitytypes {
    /**
     * This JSON key carries a leading underscore, unlike the other keys here, and must match
     * exactly for Gson to fill code.
     */
    @SerializedName("_Code")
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
     * Read as a double, so fractional values from JSON are kept; a missing key leaves it at 0.0.
     */
    @SerializedName("ActivityValue")
    @Expose
    private double activityValue;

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

    public double getActivityValue() {
        return activityValue;
    }

    public void setActivityValue(double activityValue) {
        this.activityValue = activityValue;
    }
}
