/*
 * Carries the general settings reply as Gson parses it: contact channels, social links, the map
 * position, the login background photo, the current Android app version and the working hours in
 * two languages. Every value, the coordinates included, arrives as a string. A caller that needs
 * numbers must parse the latitude and longitude itself, and a key missing from the JSON leaves its
 * field null. SessionManager.setWorkingHours takes the same two working-hours strings and keeps
 * them for later reads without a new request.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetGeneralSettings {

    @Expose
    @SerializedName("AndroidAppVersion")
    private String androidAppVersion;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("Facebook")
    private String facebook;
    @Expose
    @SerializedName("Fax")
    private String fax;
    @Expose
    @SerializedName("Instagram")
    private String instagram;
    @Expose
    @SerializedName("Latitude")
    private String latitude;
    @Expose
    @SerializedName("LoginBackgroundPhoto")
    private String loginBackgroundPhoto;
    @Expose
    @SerializedName("Longitude")
    private String longitude;
    @Expose
    @SerializedName("Mobile")
    private String mobile;
    @Expose
    @SerializedName("Phone")
    private String phone;
    @Expose
    @SerializedName("Twitter")
    private String twitter;
    @Expose
    @SerializedName("Website")
    private String website;
    @Expose
    @SerializedName("WorkingHoursEN")
    private String workingHoursEN;
    @Expose
    @SerializedName("WorkingHoursAR")
    private String workingHoursAR;

    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFax() {
        return fax;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLoginBackgroundPhoto() {
        return loginBackgroundPhoto;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getWebsite() {
        return website;
    }

    public String getWorkingHoursEN() {
        return workingHoursEN;
    }

    public String getWorkingHoursAR() {
        return workingHoursAR;
    }
}
