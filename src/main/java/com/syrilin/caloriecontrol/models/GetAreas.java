/*
 * One area entry parsed by Gson: a numeric code with an English and an Arabic title. Its JSON keys
 * end in "EN" and "AR".
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAreas {

    @Expose
    @SerializedName("Code")
    private int code;
    @Expose
    @SerializedName("TitleEN")
    private String titleEN;
    @Expose
    @SerializedName("TitleAR")
    private String titleAR;

    public int getCode() {
        return code;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public String getTitleAR() {
        return titleAR;
    }
}
