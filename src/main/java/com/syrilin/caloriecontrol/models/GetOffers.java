/*
 * One offer as Gson parses it: only its image address, null when the key is absent.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOffers {

    @Expose
    @SerializedName("Image")
    private String image;

    public String getImage() {
        return image;
    }
}
