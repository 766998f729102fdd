/*
 * Holds one delivery address entry decoded by Gson from a JSON object, including English and
 * Arabic titles and address text, a status string, and the location as latitude and longitude
 * strings. Each field is bound to its key through @SerializedName, and the accessors only pass
 * values through.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryTime {

    /**
     * The key DeliveryAddressId maps to the field addressId, so renaming the field is harmless,
     * but changing the annotation text breaks the mapping; a missing or null key leaves 0.
     */
    @SerializedName("DeliveryAddressId")
    @Expose
    private int addressId;

    @SerializedName("DeliveryAddressTitleEn")
    @Expose
    private String deliveryAddressTitleEn;

    @SerializedName("DeliveryAddressTitleAr")
    @Expose
    private String deliveryAddressTitleAr;

    /**
     * The status is kept as a string and is not interpreted here.
     */
    @SerializedName("DeliveryTimeStatus")
    @Expose
    private String deliveryTimeStatus;

    @SerializedName("DeliveryAddressEn")
    @Expose
    private String deliveryAddressEn;

    @SerializedName("DeliveryAddressAr")
    @Expose
    private String deliveryAddressAr;

    /**
     * Coordinates stay as strings; callers must parse them, for example with Double.parseDouble,
     * which throws on null or non-numeric text.
     */
    @SerializedName("DeliveryLat")
    @Expose
    private String deliveryLat;

    @SerializedName("DeliveryLong")
    @Expose
    private String deliveryLong;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getDeliveryAddressTitleEn() {
        return deliveryAddressTitleEn;
    }

    public void setDeliveryAddressTitleEn(String deliveryAddressTitleEn) {
        this.deliveryAddressTitleEn = deliveryAddressTitleEn;
    }

    public String getDeliveryAddressTitleAr() {
        return deliveryAddressTitleAr;
    }

    public void setDeliveryAddressTitleAr(String deliveryAddressTitleAr) {
        this.deliveryAddressTitleAr = deliveryAddressTitleAr;
    }

    public String getDeliveryTimeStatus() {
        return deliveryTimeStatus;
    }

    public void setDeliveryTimeStatus(String deliveryTimeStatus) {
        this.deliveryTimeStatus = deliveryTimeStatus;
    }

    public String getDeliveryAddressEn() {
        return deliveryAddressEn;
    }

    public void setDeliveryAddressEn(String deliveryAddressEn) {
        this.deliveryAddressEn = deliveryAddressEn;
    }

    public String getDeliveryAddressAr() {
        return deliveryAddressAr;
    }

    public void setDeliveryAddressAr(String deliveryAddressAr) {
        this.deliveryAddressAr = deliveryAddressAr;
    }

    public String getDeliveryLat() {
        return deliveryLat;
    }

    public void setDeliveryLat(String deliveryLat) {
        this.deliveryLat = deliveryLat;
    }

    public String getDeliveryLong() {
        return deliveryLong;
    }

    public void setDeliveryLong(String deliveryLong) {
        this.deliveryLong = deliveryLong;
    }
}
