/*
 * Holds one title entry from JSON, bound by @SerializedName to keys such as TitleEn and the
 * lower-case nameen; Gson matches keys by exact case.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTitles {

    /**
     * Boxed Integer fields stay null when the key is absent, and the getters return that null, so
     * unboxing the value to int throws a NullPointerException.
     */
    @Expose
    @SerializedName("Code")
    private Integer code;
    @Expose
    @SerializedName("TitleEn")
    private String titleEn;
    @Expose
    @SerializedName("TitleAr")
    private String titleAr;
    @Expose
    @SerializedName("EmployeeCode")
    private Integer employeeCode;
    /**
     * The key is spelled entirely in lower case, and the JSON must match it exactly.
     */
    @Expose
    @SerializedName("nameen")
    private String nameen;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public Integer getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(Integer employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getNameen() {
        return nameen;
    }

    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

}
