/*
 * One street entry parsed by Gson. Its JSON keys end in "En" and "Ar", not "EN" and "AR" as in the
 * area entry. Gson matches keys by case, so the wrong case leaves a title null.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetStreets {

    @Expose
    @SerializedName("Code")
    private int code;
    @Expose
    @SerializedName("TitleEn")
    private String titleEn;
    @Expose
    @SerializedName("TitleAr")
    private String titleAr;

    public int getCode() {
        return code;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleAr() {
        return titleAr;
    }
}
