/*
 * Describes one priced option of a calorie package as read by Gson, with each field bound to the
 * JSON key in its @SerializedName. A package code and a diet type code sit beside English and
 * Arabic names for each, plus a duration and a cost. The class stores these values as given and
 * computes nothing, and its accessors are plain reads and writes.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCaloriePackagesCosts {

    @SerializedName("Code")
    @Expose
    private int code;
    @SerializedName("CaloriePackageCode")
    @Expose
    private int caloriePackageCode;
    @SerializedName("PackageEN")
    @Expose
    private String packageEN;
    @SerializedName("PackageAR")
    @Expose
    private String packageAR;
    @SerializedName("MajorDietTypeCode")
    @Expose
    private int majorDietTypeCode;
    @SerializedName("DietTypeEN")
    @Expose
    private String dietTypeEN;
    @SerializedName("DietTypeAR")
    @Expose
    private String dietTypeAR;
    /**
     * Whole number with no unit stated in this class; a missing key leaves it at 0.
     */
    @SerializedName("Duration")
    @Expose
    private int duration;

    /**
     * Held as a double, so amounts such as 0.1 are stored in binary floating point and may not be
     * exact when summed.
     */
    @SerializedName("Cost")
    @Expose
    private double cost;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCaloriePackageCode() {
        return caloriePackageCode;
    }

    public void setCaloriePackageCode(int caloriePackageCode) {
        this.caloriePackageCode = caloriePackageCode;
    }

    public String getPackageEN() {
        return packageEN;
    }

    public void setPackageEN(String packageEN) {
        this.packageEN = packageEN;
    }

    public String getPackageAR() {
        return packageAR;
    }

    public void setPackageAR(String packageAR) {
        this.packageAR = packageAR;
    }

    public int getMajorDietTypeCode() {
        return majorDietTypeCode;
    }

    public void setMajorDietTypeCode(int majorDietTypeCode) {
        this.majorDietTypeCode = majorDietTypeCode;
    }

    public String getDietTypeEN() {
        return dietTypeEN;
    }

    public void setDietTypeEN(String dietTypeEN) {
        this.dietTypeEN = dietTypeEN;
    }

    public String getDietTypeAR() {
        return dietTypeAR;
    }

    public void setDietTypeAR(String dietTypeAR) {
        this.dietTypeAR = dietTypeAR;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }
}
