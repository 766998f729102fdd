/*
 * Holds one customer record decoded from a JSON object by Gson. Each field is bound to the JSON
 * key named in its @SerializedName annotation, so only that annotation text matters for matching
 * keys, not the Java field name. Gson writes the private fields directly by reflection, not
 * through the setters. Keys that are absent leave their fields at Java defaults: null for String,
 * 0 for int and 0.0 for double. The accessors pass values through unchanged, except getImage,
 * which turns a null image into an empty string, and nothing here parses the date strings or
 * checks that related numbers agree.
 */
package com.syrilin.caloriecontrol.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mutable holder with only the implicit no-argument constructor, which Gson uses to create an
 * instance before filling its fields; all state lives in the fields below, and no field is final.
 */
public class Customer_GetDetails {
    /**
     * Integer key: a JSON null or a missing key leaves 0, because Gson skips assigning null to a
     * primitive field; a number with a fractional part, such as 3.5, cannot be read into an int
     * and fails the whole parse, while 3.0 is accepted as 3.
     */
    @SerializedName("Code")
    @Expose
    private int code;
    /**
     * The English and Arabic names are separate keys filled independently, so either can be null
     * while the other is set; a caller that switches language must pick the matching getter
     * itself.
     */
    @SerializedName("NameEN")
    @Expose
    private String nameEN;
    @SerializedName("NameAr")
    @Expose
    private String nameAr;
    @SerializedName("ClinicCode")
    @Expose
    private int clinicCode;
    @SerializedName("Gender")
    @Expose
    private int gender;
    /**
     * BirthDate and BDate are two distinct JSON keys, each kept as raw text; nothing here parses
     * them or keeps them consistent, so their format is whatever the JSON carries.
     */
    @SerializedName("BirthDate")
    @Expose
    private String birthDate;
    @SerializedName("BDate")
    @Expose
    private String bDate;
    @SerializedName("HomeTel")
    @Expose
    private String homeTel;
    @SerializedName("OfficeTel")
    @Expose
    private String officeTel;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Fax")
    @Expose
    private String fax;
    @SerializedName("Notes")
    @Expose
    private String notes;
    @SerializedName("MedicalNotes")
    @Expose
    private String medicalNotes;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("CivilID")
    @Expose
    private String civilID;
    @SerializedName("Serial")
    @Expose
    private String serial;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("Password")
    @Expose
    private String password;
    /**
     * Stays null when the key is missing or null in the JSON; read it through getImage, which
     * substitutes an empty string for that case.
     */
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("EmployeeCode")
    @Expose
    private String employeeCode;
    @SerializedName("UpdatedBy")
    @Expose
    private String updatedBy;
    /**
     * Subscriptions, Attributes, Addresses, the medical list keys and MedicalFiles are all typed
     * String, so each must arrive as a JSON string or null; a JSON array or object under one of
     * these keys makes Gson reject the whole document rather than skip the field.
     */
    @SerializedName("Subscriptions")
    @Expose
    private String subscriptions;
    @SerializedName("Attributes")
    @Expose
    private String attributes;
    @SerializedName("Addresses")
    @Expose
    private String addresses;
    @SerializedName("FullImageURL")
    @Expose
    private String fullImageURL;
    @SerializedName("MedicalIngredientNoList")
    @Expose
    private String medicalIngredientNoList;
    @SerializedName("MedicalIngTypeNoList")
    @Expose
    private String medicalIngTypeNoList;
    @SerializedName("MedicalFiles")
    @Expose
    private String medicalFiles;
    @SerializedName("TitleCode")
    @Expose
    private int titleCode;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("MedicalQuestions")
    @Expose
    private String medicalQuestions;
    /**
     * Blood pressure and pulse are held as text, not numbers, so any comparison or arithmetic
     * needs parsing by the caller, and a null here simply means the key was absent or null.
     */
    @SerializedName("BloodPressure")
    @Expose
    private String bloodPressure;
    @SerializedName("Pulse")
    @Expose
    private String pulse;
    @SerializedName("MeasuredOn")
    @Expose
    private String measuredOn;
    @SerializedName("LastUpdateOn")
    @Expose
    private String lastUpdateOn;
    /**
     * Gson matches the key text exactly and case-sensitively, so the annotation must keep the
     * spelling LastDiteCode as it appears in the JSON; correcting it would leave this field at 0.
     */
    @SerializedName("LastDiteCode")
    @Expose
    private int lastDiteCode;
    @SerializedName("LastDiteName")
    @Expose
    private String lastDiteName;
    @SerializedName("LastSubCode")
    @Expose
    private int lastSubCode;
    /**
     * The three *_Amount values, Fiber and TotalKCal are doubles, so fractional JSON numbers are
     * kept as sent; TotalKCal is read directly and is not derived from the three amounts here, so
     * setting an amount does not change it.
     */
    @SerializedName("F_Amount")
    @Expose
    private double fAmount;
    @SerializedName("C_Amount")
    @Expose
    private double cAmount;
    @SerializedName("P_Amount")
    @Expose
    private double pAmount;
    @SerializedName("Fiber")
    @Expose
    private double fiber;
    @SerializedName("TotalKCal")
    @Expose
    private double totalKCal;
    /**
     * Minimum and maximum tolerance are stored independently; nothing checks that the minimum does
     * not exceed the maximum, and both default to 0.0 when absent.
     */
    @SerializedName("Mintolerance")
    @Expose
    private double mintolerance;
    @SerializedName("Maxtolerance")
    @Expose
    private double maxtolerance;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("LastSubMeals")
    @Expose
    private String lastSubMeals;
    /**
     * The four recipe counts are ints with the same rules as the other integer keys: absent or
     * null gives 0, and a fractional number fails the parse.
     */
    @SerializedName("LunchRecipes")
    @Expose
    private int lunchRecipes;
    @SerializedName("DinnerRecipes")
    @Expose
    private int dinnerRecipes;
    @SerializedName("SnackRecipes")
    @Expose
    private int snackRecipes;
    @SerializedName("BreakFastRecipes")
    @Expose
    private int breakFastRecipes;
    /**
     * The lock values are ints, not booleans, so the JSON must send numbers; a JSON true or false
     * under one of these keys cannot be read into an int and fails the parse.
     */
    @SerializedName("MenuChangeLock")
    @Expose
    private int menuChangeLock;
    /**
     * FirstMeal to FourthMeal and their En counterparts are eight separate keys, so the two
     * language versions of a meal can differ, and one can be null while the other is set.
     */
    @SerializedName("FirstMeal")
    @Expose
    private String firstMeal;
    @SerializedName("SecondMeal")
    @Expose
    private String secondMeal;
    @SerializedName("ThirdMeal")
    @Expose
    private String thirdMeal;
    @SerializedName("FourthMeal")
    @Expose
    private String fourthMeal;
    @SerializedName("FirstMealEn")
    @Expose
    private String firstMealEn;
    @SerializedName("SecondMealEn")
    @Expose
    private String secondMealEn;
    @SerializedName("ThirdMealEn")
    @Expose
    private String thirdMealEn;
    @SerializedName("FourthMealEn")
    @Expose
    private String fourthMealEn;
    /**
     * App versions are kept as text; comparing them as strings gives the wrong order, for example
     * "1.10" sorts before "1.9", so callers must split and compare the numeric parts.
     */
    @SerializedName("iPhoneAppVersion")
    @Expose
    private String iPhoneAppVersion;
    @SerializedName("AndroidAppVersion")
    @Expose
    private String androidAppVersion;
    @SerializedName("LastSubEndDate")
    @Expose
    private String lastSubEndDate;
    @SerializedName("LastSubStartDate")
    @Expose
    private String lastSubStartDate;
    @SerializedName("SubEndDate")
    @Expose
    private String subEndDate;
    @SerializedName("SubStartDate")
    @Expose
    private String subStartDate;
    /**
     * Whole-day count read as sent: 30.0 in the JSON becomes 30, while 30.5 fails the parse.
     */
    @SerializedName("LastSubTotalDays")
    @Expose
    private int lastSubTotalDays;
    /**
     * Prices are held as whole numbers, so a JSON price such as 12.5 cannot be stored in these int
     * fields and makes the parse fail.
     */
    @SerializedName("LastSubPrice")
    @Expose
    private int lastSubPrice;
    @SerializedName("TotalSubscriptionDays")
    @Expose
    private int totalSubscriptionDays;
    @SerializedName("SubPrice")
    @Expose
    private int subPrice;
    @SerializedName("NotificationCount")
    @Expose
    private int notificationCount;
    /**
     * Taken as sent; it is not recomputed from the start and end date strings or from the total
     * day count, so changing those through setters leaves this value unchanged.
     */
    @SerializedName("RemainingDays")
    @Expose
    private int remainingDays;
    @SerializedName("PostponeChangeLock")
    @Expose
    private int postponeChangeLock;
    @SerializedName("AddressChangeLock")
    @Expose
    private int addressChangeLock;
    /**
     * The *Text date keys are separate from the LastSub date keys above, each stored as given;
     * updating one through its setter does not touch the other.
     */
    @SerializedName("LastSubEndDateText")
    @Expose
    private String lastSubEndDateText;
    @SerializedName("LastSubStartDateText")
    @Expose
    private String lastSubStartDateText;

    public String getLastSubEndDateText() {
        return lastSubEndDateText;
    }

    /**
     * Like every setter here, this only assigns the value and does no validation or conversion; it
     * accepts null, and nothing related is updated.
     */
    public void setLastSubEndDateText(String lastSubEndDateText) {
        this.lastSubEndDateText = lastSubEndDateText;
    }

    public String getLastSubStartDateText() {
        return lastSubStartDateText;
    }

    public void setLastSubStartDateText(String lastSubStartDateText) {
        this.lastSubStartDateText = lastSubStartDateText;
    }

    /**
     * Returns 0 both when the JSON sent 0 and when the key was missing, so callers cannot tell
     * those two cases apart from this value.
     */
    public int getLastSubTotalDays() {
        return lastSubTotalDays;
    }

    public void setLastSubTotalDays(int lastSubTotalDays) {
        this.lastSubTotalDays = lastSubTotalDays;
    }

    public int getLastSubPrice() {
        return lastSubPrice;
    }

    public void setLastSubPrice(int lastSubPrice) {
        this.lastSubPrice = lastSubPrice;
    }

    public int getPostponeChangeLock() {
        return postponeChangeLock;
    }

    public void setPostponeChangeLock(int postponeChangeLock) {
        this.postponeChangeLock = postponeChangeLock;
    }

    public int getAddressChangeLock() {
        return addressChangeLock;
    }

    public void setAddressChangeLock(int addressChangeLock) {
        this.addressChangeLock = addressChangeLock;
    }

    public int getTotalSubscriptionDays() {
        return totalSubscriptionDays;
    }

    public void setTotalSubscriptionDays(int totalSubscriptionDays) {
        this.totalSubscriptionDays = totalSubscriptionDays;
    }

    public int getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(int subPrice) {
        this.subPrice = subPrice;
    }

    /**
     * Returns the stored count, not a value calculated from today's date, so it reflects the
     * moment the JSON was produced unless a setter has changed it.
     */
    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public int getClinicCode() {
        return clinicCode;
    }

    public void setClinicCode(int clinicCode) {
        this.clinicCode = clinicCode;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Reads the BDate key, which is distinct from the BirthDate value returned by getBirthDate.
     */
    public String getBDate() {
        return bDate;
    }

    public void setBDate(String bDate) {
        this.bDate = bDate;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMedicalNotes() {
        return medicalNotes;
    }

    public void setMedicalNotes(String medicalNotes) {
        this.medicalNotes = medicalNotes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCivilID() {
        return civilID;
    }

    public void setCivilID(String civilID) {
        this.civilID = civilID;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Substitutes "" for null so callers can test isEmpty or concatenate without a null check; the
     * field itself stays null, and calling setImage(null) brings that case back.
     */
    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public String getFullImageURL() {
        return fullImageURL;
    }

    public void setFullImageURL(String fullImageURL) {
        this.fullImageURL = fullImageURL;
    }

    public String getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(String subscriptions) {
        this.subscriptions = subscriptions;
    }

    public String getMedicalIngredientNoList() {
        return medicalIngredientNoList;
    }

    public void setMedicalIngredientNoList(String medicalIngredientNoList) {
        this.medicalIngredientNoList = medicalIngredientNoList;
    }

    public String getMedicalIngTypeNoList() {
        return medicalIngTypeNoList;
    }

    public void setMedicalIngTypeNoList(String medicalIngTypeNoList) {
        this.medicalIngTypeNoList = medicalIngTypeNoList;
    }

    public String getMedicalFiles() {
        return medicalFiles;
    }

    public void setMedicalFiles(String medicalFiles) {
        this.medicalFiles = medicalFiles;
    }

    public int getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(int titleCode) {
        this.titleCode = titleCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMedicalQuestions() {
        return medicalQuestions;
    }

    public void setMedicalQuestions(String medicalQuestions) {
        this.medicalQuestions = medicalQuestions;
    }

    public String getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(String bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getMeasuredOn() {
        return measuredOn;
    }

    public void setMeasuredOn(String measuredOn) {
        this.measuredOn = measuredOn;
    }

    public String getLastUpdateOn() {
        return lastUpdateOn;
    }

    public void setLastUpdateOn(String lastUpdateOn) {
        this.lastUpdateOn = lastUpdateOn;
    }

    public int getLastDiteCode() {
        return lastDiteCode;
    }

    public void setLastDiteCode(int lastDiteCode) {
        this.lastDiteCode = lastDiteCode;
    }

    public String getLastDiteName() {
        return lastDiteName;
    }

    public void setLastDiteName(String lastDiteName) {
        this.lastDiteName = lastDiteName;
    }

    public int getLastSubCode() {
        return lastSubCode;
    }

    public void setLastSubCode(int lastSubCode) {
        this.lastSubCode = lastSubCode;
    }

    /**
     * The F, C and P amounts follow the double rules: 0.0 when absent, and any numeric JSON value,
     * including integers such as 120, is accepted.
     */
    public double getFAmount() {
        return fAmount;
    }

    public void setFAmount(double fAmount) {
        this.fAmount = fAmount;
    }

    public double getCAmount() {
        return cAmount;
    }

    public void setCAmount(double cAmount) {
        this.cAmount = cAmount;
    }

    public double getPAmount() {
        return pAmount;
    }

    public void setPAmount(double pAmount) {
        this.pAmount = pAmount;
    }

    public double getFiber() {
        return fiber;
    }

    public void setFiber(double fiber) {
        this.fiber = fiber;
    }

    /**
     * Returns TotalKCal exactly as received; it is not the sum of the amount fields.
     */
    public double getTotalKCal() {
        return totalKCal;
    }

    public void setTotalKCal(double totalKCal) {
        this.totalKCal = totalKCal;
    }

    public double getMintolerance() {
        return mintolerance;
    }

    public void setMintolerance(double mintolerance) {
        this.mintolerance = mintolerance;
    }

    public double getMaxtolerance() {
        return maxtolerance;
    }

    public void setMaxtolerance(double maxtolerance) {
        this.maxtolerance = maxtolerance;
    }

    /**
     * EndDate and StartDate are raw strings, so ordering or range checks require the caller to
     * parse them with whatever format the JSON uses.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getLastSubMeals() {
        return lastSubMeals;
    }

    public void setLastSubMeals(String lastSubMeals) {
        this.lastSubMeals = lastSubMeals;
    }

    public int getLunchRecipes() {
        return lunchRecipes;
    }

    public void setLunchRecipes(int lunchRecipes) {
        this.lunchRecipes = lunchRecipes;
    }

    public int getDinnerRecipes() {
        return dinnerRecipes;
    }

    public void setDinnerRecipes(int dinnerRecipes) {
        this.dinnerRecipes = dinnerRecipes;
    }

    public int getSnackRecipes() {
        return snackRecipes;
    }

    public void setSnackRecipes(int snackRecipes) {
        this.snackRecipes = snackRecipes;
    }

    public int getBreakFastRecipes() {
        return breakFastRecipes;
    }

    public void setBreakFastRecipes(int breakFastRecipes) {
        this.breakFastRecipes = breakFastRecipes;
    }

    public int getMenuChangeLock() {
        return menuChangeLock;
    }

    public void setMenuChangeLock(int menuChangeLock) {
        this.menuChangeLock = menuChangeLock;
    }

    public String getFirstMeal() {
        return firstMeal;
    }

    public void setFirstMeal(String firstMeal) {
        this.firstMeal = firstMeal;
    }

    public String getSecondMeal() {
        return secondMeal;
    }

    public void setSecondMeal(String secondMeal) {
        this.secondMeal = secondMeal;
    }

    public String getThirdMeal() {
        return thirdMeal;
    }

    public void setThirdMeal(String thirdMeal) {
        this.thirdMeal = thirdMeal;
    }

    public String getFourthMeal() {
        return fourthMeal;
    }

    public void setFourthMeal(String fourthMeal) {
        this.fourthMeal = fourthMeal;
    }

    public String getFirstMealEn() {
        return firstMealEn;
    }

    public void setFirstMealEn(String firstMealEn) {
        this.firstMealEn = firstMealEn;
    }

    public String getSecondMealEn() {
        return secondMealEn;
    }

    public void setSecondMealEn(String secondMealEn) {
        this.secondMealEn = secondMealEn;
    }

    public String getThirdMealEn() {
        return thirdMealEn;
    }

    public void setThirdMealEn(String thirdMealEn) {
        this.thirdMealEn = thirdMealEn;
    }

    public String getFourthMealEn() {
        return fourthMealEn;
    }

    public void setFourthMealEn(String fourthMealEn) {
        this.fourthMealEn = fourthMealEn;
    }

    public String getIPhoneAppVersion() {
        return iPhoneAppVersion;
    }

    public void setIPhoneAppVersion(String iPhoneAppVersion) {
        this.iPhoneAppVersion = iPhoneAppVersion;
    }

    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    public void setAndroidAppVersion(String androidAppVersion) {
        this.androidAppVersion = androidAppVersion;
    }

    /**
     * Returns the raw SubEndDate string, which is independent of LastSubEndDate and of its *Text
     * form.
     */
    public String getSubEndDate() {
        return subEndDate;
    }

    public void setSubEndDate(String subEndDate) {
        this.subEndDate = subEndDate;
    }

    public String getSubStartDate() {
        return subStartDate;
    }

    public void setSubStartDate(String subStartDate) {
        this.subStartDate = subStartDate;
    }
}
