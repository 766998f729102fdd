/*
 * Gson-mapped record of one customer body-measurement entry. It holds codes for the entry,
 * customer and subscription, several dates, pulse and blood pressure, and body measures: height,
 * weight, wrist size, fat and water percentages, BMI, fat mass, and weight and fat differences.
 * Every field is a String, including the numeric and date ones, so parsing, units and date formats
 * are left to whoever reads them. Gson fills the private fields by the exact, case-sensitive keys
 * in @SerializedName, and a missing key leaves its field null.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customer_GetAttributeList {
    /**
     * Codes are kept as strings rather than numbers, so whatever text the server sends, leading
     * zeros included, is kept as it arrives.
     */
    @SerializedName("AttributeCode")
    @Expose
    private String attributeCode;
    @SerializedName("CustCode")
    @Expose
    private String custCode;
    /**
     * AttributesDate, TransactionDate and the Testdate key further down are three separate fields;
     * the class does not relate, compare or format them.
     */
    @SerializedName("AttributesDate")
    @Expose
    private String attributesDate;
    @SerializedName("TransactionDate")
    @Expose
    private String transactionDate;
    @SerializedName("Pulse")
    @Expose
    private String pulse;
    /**
     * The field and its accessors follow the Boadscreeing key as written, and Gson fills it only
     * from that exact key.
     */
    @SerializedName("Boadscreeing")
    @Expose
    private String boadscreeing;
    @SerializedName("BloodPressure")
    @Expose
    private String bloodPressure;
    /**
     * The height and weight keys are lowercase, unlike most keys here, and because Gson matches
     * keys case-sensitively a server sending Height or Weight would leave these null.
     */
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("weight")
    @Expose
    private String weight;
    @SerializedName("Wristsize")
    @Expose
    private String wristsize;
    @SerializedName("Activity")
    @Expose
    private String activity;
    @SerializedName("Fat_Percentage")
    @Expose
    private String fatPercentage;
    @SerializedName("H2o_Percentage")
    @Expose
    private String h2oPercentage;
    /**
     * BMI arrives as text like the rest; nothing here computes it from height and weight, so it
     * may disagree with them.
     */
    @SerializedName("BMI")
    @Expose
    private String bMI;
    @SerializedName("FatMass")
    @Expose
    private String fatMass;
    @SerializedName("AttributeType")
    @Expose
    private String attributeType;
    /**
     * TotalWeightDiff and TotalFatLoss are separate keys from weightDeff and Fatloss below; each
     * field is filled only from its own key, never from the other pair.
     */
    @SerializedName("TotalWeightDiff")
    @Expose
    private String totalWeightDiff;
    @SerializedName("TotalFatLoss")
    @Expose
    private String totalFatLoss;
    @SerializedName("Testdate")
    @Expose
    private String testdate;
    /**
     * Links the entry to a subscription as a string, independent of custCode; no check ties the
     * two together.
     */
    @SerializedName("SubscriptionID")
    @Expose
    private String subscriptionID;
    /**
     * The key here is weightDeff, starting lowercase, and Gson fills the field only from that
     * exact key.
     */
    @SerializedName("weightDeff")
    @Expose
    private String weightDeff;
    @SerializedName("Fatloss")
    @Expose
    private String fatloss;

    public String getAttributeCode() {
        return attributeCode;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getAttributesDate() {
        return attributesDate;
    }

    public void setAttributesDate(String attributesDate) {
        this.attributesDate = attributesDate;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getBoadscreeing() {
        return boadscreeing;
    }

    public void setBoadscreeing(String boadscreeing) {
        this.boadscreeing = boadscreeing;
    }

    public String getTestdate() {
        return testdate;
    }

    public void setTestdate(String testdate) {
        this.testdate = testdate;
    }


    public String getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(String bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWristsize() {
        return wristsize;
    }

    public void setWristsize(String wristsize) {
        this.wristsize = wristsize;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(String fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public String getH2oPercentage() {
        return h2oPercentage;
    }

    public void setH2oPercentage(String h2oPercentage) {
        this.h2oPercentage = h2oPercentage;
    }

    public String getBMI() {
        return bMI;
    }

    public void setBMI(String bMI) {
        this.bMI = bMI;
    }

    public String getFatMass() {
        return fatMass;
    }

    public void setFatMass(String fatMass) {
        this.fatMass = fatMass;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public void setSubscriptionID(String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

    public String getWeightDeff() {
        return weightDeff;
    }

    public void setWeightDeff(String weightDeff) {
        this.weightDeff = weightDeff;
    }

    public String getFatloss() {
        return fatloss;
    }

    public void setFatloss(String fatloss) {
        this.fatloss = fatloss;
    }

    public String getTotalWeightDiff() {
        return totalWeightDiff;
    }

    public void setTotalWeightDiff(String totalWeightDiff) {
        this.totalWeightDiff = totalWeightDiff;
    }

    public String getTotalFatLoss() {
        return totalFatLoss;
    }

    public void setTotalFatLoss(String totalFatLoss) {
        this.totalFatLoss = totalFatLoss;
    }




}
