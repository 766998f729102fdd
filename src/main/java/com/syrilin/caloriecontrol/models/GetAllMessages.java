/*
 * Holds one message as Gson reads it from the service's JSON. It is read-only once parsed.
 * NotificationDetailsFragment renders the details as HTML and shows the date text exactly as it
 * came.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllMessages {

    @Expose
    @SerializedName("Code")
    private int code;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Details")
    private String details;
    @Expose
    @SerializedName("MessageDate")
    private String messageDate;

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getMessageDate() {
        return messageDate;
    }
}
