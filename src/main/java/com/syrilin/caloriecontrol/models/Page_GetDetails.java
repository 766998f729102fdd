/*
 * One page of text as Gson reads it: a title and an HTML body, each in English and in Arabic.
 * AboutUsFragment takes the first item of the reply list and renders the body with Html.fromHtml.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Page_GetDetails {

    @Expose
    @SerializedName("TitleEN")
    private String titleEN;
    @Expose
    @SerializedName("TitleAR")
    private String titleAR;
    @Expose
    @SerializedName("DetailsEN")
    private String detailsEN;
    @Expose
    @SerializedName("DetailsAR")
    private String detailsAR;

    public String getTitleEN() {
        return titleEN;
    }

    public String getTitleAR() {
        return titleAR;
    }

    public String getDetailsEN() {
        return detailsEN;
    }

    public String getDetailsAR() {
        return detailsAR;
    }
}
