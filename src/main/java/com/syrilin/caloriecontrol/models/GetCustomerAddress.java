/*
 * Holds one customer address as Gson reads it from JSON, with each field bound to the key in its
 * @SerializedName. Most text getters replace missing values for display. The address parts return
 * a dash when null or empty, the title returns an empty string when null, and latitude and
 * longitude return "0.0" when null. Setters store exactly what they are given, so a stored null or
 * empty value survives and only the getters mask it. getFullAddress builds one line of text from
 * the raw fields, not from those masking getters.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCustomerAddress {

    @SerializedName("Code")
    @Expose
    private int code;
    @SerializedName("CustomerCode")
    @Expose
    private int customerCode;
    @SerializedName("IsActive")
    @Expose
    private boolean isActive;
    @SerializedName("AreaCode")
    @Expose
    private int areaCode;
    @SerializedName("Block")
    @Expose
    private String block;
    @SerializedName("StreetAR")
    @Expose
    private String streetAR;
    @SerializedName("StreetEN")
    @Expose
    private String streetEN;
    @SerializedName("Avenue")
    @Expose
    private String avenue;
    @SerializedName("HomeNum")
    @Expose
    private String homeNum;
    @SerializedName("Floor")
    @Expose
    private String floor;
    @SerializedName("Appartment")
    @Expose
    private String appartment;
    @SerializedName("Notes")
    @Expose
    private String notes;
    @SerializedName("AddressType")
    @Expose
    private int addressType;
    @SerializedName("AddressPlace")
    @Expose
    private int addressPlace;
    @SerializedName("AreaNameAr")
    @Expose
    private String areaNameAr;
    @Expose
    @SerializedName("AreaNameEn")
    private String areaNameEn;
    /**
     * Separate from addressType above: each is read from its own JSON key, and the class never
     * relates the two.
     */
    @Expose
    @SerializedName("AddressTypeCode")
    private int addressTypeCode;
    /**
     * Delivery cost and employee code are held as strings, so callers that need a number must
     * parse them.
     */
    @Expose
    @SerializedName("DeliveryCost")
    private String deliveryCost;
    @Expose
    @SerializedName("EmployeeCode")
    private String employeeCode;

    @Expose
    @SerializedName("Latitude")
    private String latitude;

    @Expose
    @SerializedName("Longitude")
    private String longitude;

    @Expose
    @SerializedName("LastUpdateOn")
    private String lastUpdateOn;

    @Expose
    @SerializedName("UpdatedBy")
    private String updatedBy;

    @Expose
    @SerializedName("LongName")
    private String longName;

    @Expose
    @SerializedName("Title")
    private String title;

    @Expose
    @SerializedName("StreetCode")
    private int streetCode;


    /**
     * A boxed Boolean, so it stays null when the key is absent. getPickUpBox returns that null,
     * and unboxing it into a boolean would throw a NullPointerException.
     */
    @Expose
    @SerializedName("PickUpBox")
    private Boolean pickUpBox;

    public Boolean getPickUpBox() {
        return pickUpBox;
    }

    public void setPickUpBox(Boolean pickUpBox) {
        this.pickUpBox = pickUpBox;
    }

    public int getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(int streetCode) {
        this.streetCode = streetCode;
    }



    /**
     * Only null becomes an empty string; unlike the address parts, an empty title is returned as
     * is rather than as a dash.
     */
    public String getTitle() {
        if (title == null)
            return "";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The isActive and setActive pair wraps the isActive field, while Gson binds the field itself
     * to the IsActive key.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(int customerCode) {
        this.customerCode = customerCode;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Returns "-" for both null and a zero-length value, so a block of "" displays as "-". A value
     * made of spaces is not empty and is returned unchanged.
     */
    public String getBlock() {
        return (block != null && block.length() > 0 ? block : "-");
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getStreetAR() {
        return (streetAR != null && streetAR.length() > 0 ? streetAR : "-");
    }

    public void setStreetAR(String streetAR) {
        this.streetAR = streetAR;
    }

    public String getStreetEN() {
        return (streetEN != null && streetEN.length() > 0 ? streetEN : "-");
    }

    public void setStreetEN(String streetEN) {
        this.streetEN = streetEN;
    }

    public String getAvenue() {
        return (avenue != null && avenue.length() > 0 ? avenue : "-");
    }

    public void setAvenue(String avenue) {
        this.avenue = avenue;
    }

    public String getHomeNum() {
        return (homeNum != null && homeNum.length() > 0 ? homeNum : "-");
    }

    public void setHomeNum(String homeNum) {
        this.homeNum = homeNum;
    }

    public String getFloor() {
        return (floor != null && floor.length() > 0 ? floor : "-");
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getAppartment() {
        return (appartment != null && appartment.length() > 0 ? appartment : "-");
    }

    public void setAppartment(String appartment) {
        this.appartment = appartment;
    }

    public String getNotes() {
        return (notes != null && notes.length() > 0 ? notes : "-");
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public int getAddressPlace() {
        return addressPlace;
    }

    public void setAddressPlace(int addressPlace) {
        this.addressPlace = addressPlace;
    }

    public String getAreaNameAr() {
        return (areaNameAr != null && areaNameAr.length() > 0 ? areaNameAr : "-");
    }

    public void setAreaNameAr(String areaNameAr) {
        this.areaNameAr = areaNameAr;
    }

    public String getAreaNameEn() {
        return (areaNameEn != null && areaNameEn.length() > 0 ? areaNameEn : "-");
    }

    public void setAreaNameEn(String areaNameEn) {
        this.areaNameEn = areaNameEn;
    }

    public int getAddressTypeCode() {
        return addressTypeCode;
    }

    public void setAddressTypeCode(int addressTypeCode) {
        this.addressTypeCode = addressTypeCode;
    }

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(String deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    /**
     * Only null is replaced with "0.0"; an empty string is returned as is, so a caller parsing it
     * as a number must handle that case.
     */
    public String getLatitude() {
        return (latitude == null ? "0.0" : latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return (longitude == null ? "0.0" : longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLastUpdateOn() {
        return lastUpdateOn;
    }

    public void setLastUpdateOn(String lastUpdateOn) {
        this.lastUpdateOn = lastUpdateOn;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    /**
     * Lang must not be null, since equalsIgnoreCase is called on it. Any value equal to "en"
     * ignoring case picks the English street and area, and every other value picks the Arabic
     * ones. The raw fields are used, so a null part appears as the text null through string
     * concatenation and an empty part as nothing. Example: Lang "EN", streetEN "S1", areaNameEn
     * "A1" and block "4" give "S1, A1, 4".
     */
    public String getFullAddress(String Lang) {
        String address = (Lang.equalsIgnoreCase("en") ? streetEN : streetAR) + ", " + (Lang.equalsIgnoreCase("en") ? areaNameEn : areaNameAr);
        address = address + ", " + block;
        return address;
    }
}
