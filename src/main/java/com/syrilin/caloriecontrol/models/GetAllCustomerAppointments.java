/*
 * Holds one appointment record as Gson reads it from JSON. Each annotated field is bound to the
 * exact, case-sensitive key named in its @SerializedName, so renaming a Java field does not change
 * the wire format, but editing the string does. Times arrive both as raw strings and as ready-made
 * English and Arabic display strings. The status arrives both as a number and as two localized
 * labels, and nothing here parses them or keeps them in step. A key missing from the JSON leaves
 * the field at its Java default of 0, false or null, and the accessors only read and write the
 * fields.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllCustomerAppointments {
    @SerializedName("Code")
    @Expose
    private int code;
    @SerializedName("CustomerCode")
    @Expose
    private int customerCode;
    @SerializedName("DietitianCode")
    @Expose
    private int dietitianCode;
    /**
     * Kept as the text the server sends; no date parsing happens in this class, so callers must
     * parse it themselves if they need a time value.
     */
    @SerializedName("VisitTime")
    @Expose
    private String visitTime;
    @SerializedName("EmployeeCode")
    @Expose
    private int employeeCode;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    @SerializedName("DietitianName")
    @Expose
    private String dietitianName;
    /**
     * Numeric status code. statusEN and statusAR carry the matching labels, but this class never
     * derives one from another, so setting one leaves the others unchanged.
     */
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("IsNewCustomer")
    @Expose
    private boolean isNewCustomer;
    @SerializedName("EndVisitTime")
    @Expose
    private String endVisitTime;
    @SerializedName("Notes")
    @Expose
    private String notes;
    @SerializedName("Receptionist")
    @Expose
    private String receptionist;
    @SerializedName("EndVisitTimeString")
    @Expose
    private String EndVisitTimeString;
    @SerializedName("VisitTimeStringEN")
    @Expose
    private String visitTimeStringEN;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("StatusEN")
    @Expose
    private String statusEN;
    @SerializedName("StatusAR")
    @Expose
    private String statusAR;
    @SerializedName("VisitTimeStringAR")
    @Expose
    private String visitTimeStringAR;

    public String getVisitTimeStringAR() {
        return visitTimeStringAR;
    }

    public void setVisitTimeStringAR(String visitTimeStringAR) {
        this.visitTimeStringAR = visitTimeStringAR;
    }

    public String getStatusEN() {
        return statusEN;
    }

    public void setStatusEN(String statusEN) {
        this.statusEN = statusEN;
    }

    public String getStatusAR() {
        return statusAR;
    }

    public void setStatusAR(String statusAR) {
        this.statusAR = statusAR;
    }

    public String getEndVisitTimeString() {
        return EndVisitTimeString;
    }

    public void setEndVisitTimeString(String endVisitTimeString) {
        EndVisitTimeString = endVisitTimeString;
    }

    public String getVisitTimeStringEN() {
        return visitTimeStringEN;
    }

    public void setVisitTimeStringEN(String visitTimeStringEN) {
        this.visitTimeStringEN = visitTimeStringEN;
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

    public int getDietitianCode() {
        return dietitianCode;
    }

    public void setDietitianCode(int dietitianCode) {
        this.dietitianCode = dietitianCode;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public int getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(int employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDietitianName() {
        return dietitianName;
    }

    public void setDietitianName(String dietitianName) {
        this.dietitianName = dietitianName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gson reads and writes the field directly, so this getter's name has no effect on the JSON
     * key.
     */
    public boolean getIsNewCustomer() {
        return isNewCustomer;
    }

    public void setIsNewCustomer(boolean isNewCustomer) {
        this.isNewCustomer = isNewCustomer;
    }

    public String getEndVisitTime() {
        return endVisitTime;
    }

    public void setEndVisitTime(String endVisitTime) {
        this.endVisitTime = endVisitTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReceptionist() {
        return receptionist;
    }

    public void setReceptionist(String receptionist) {
        this.receptionist = receptionist;
    }
}
