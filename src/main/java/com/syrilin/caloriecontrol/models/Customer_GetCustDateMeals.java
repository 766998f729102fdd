/*
 * Gson-mapped meal heading with a code and English and Arabic names, plus a list of menu entries
 * that belongs to it.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Customer_GetCustDateMeals {

    /**
     * The code arrives as a string under the lowercase code key.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("mealnameEn")
    @Expose
    private String mealnameEn;
    @SerializedName("mealnameAr")
    @Expose
    private String mealnameAr;

    ArrayList<Customer_GetCustDateMenu> menuArrayList;

    public ArrayList<Customer_GetCustDateMenu> getMenuArrayList() {
        return menuArrayList;
    }

    public void setMenuArrayList(ArrayList<Customer_GetCustDateMenu> menuArrayList) {
        this.menuArrayList = menuArrayList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMealnameEn() {
        return mealnameEn;
    }

    public void setMealnameEn(String mealnameEn) {
        this.mealnameEn = mealnameEn;
    }

    public String getMealnameAr() {
        return mealnameAr;
    }

    public void setMealnameAr(String mealnameAr) {
        this.mealnameAr = mealnameAr;
    }
}
