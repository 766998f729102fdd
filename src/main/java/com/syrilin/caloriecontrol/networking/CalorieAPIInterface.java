/*
 * Declares the app's HTTP calls to the calorie-control web service as a Retrofit interface, with
 * one method per endpoint, each turning its arguments into query parameters, form fields or a
 * multipart part. Only UploadFile and Customer_Login use POST, and Customer_Login sends its fields
 * form-encoded in the request body. Every other method, including those that add, set, update or
 * delete data, is a GET whose values travel in the URL query string. GetCaloriePackagesCosts,
 * SetCustomerAttribute and SetSubscription fix some parameters inside the path string, so those
 * values go out on every call next to the @Query ones.
 */
package com.syrilin.caloriecontrol.networking;

import com.syrilin.caloriecontrol.models.Config_Activitytypes;
import com.syrilin.caloriecontrol.models.Config_PackageList;
import com.syrilin.caloriecontrol.models.Customer_GetAttributeList;
import com.syrilin.caloriecontrol.models.Customer_GetCustDateMeals;
import com.syrilin.caloriecontrol.models.Customer_GetCustDateMenu;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.models.DeliveryTime;
import com.syrilin.caloriecontrol.models.GetAllCustomerAppointments;
import com.syrilin.caloriecontrol.models.GetAllMessages;
import com.syrilin.caloriecontrol.models.GetAreas;
import com.syrilin.caloriecontrol.models.GetCaloriePackagesCosts;
import com.syrilin.caloriecontrol.models.GetCustomerAddress;
import com.syrilin.caloriecontrol.models.GetGeneralSettings;
import com.syrilin.caloriecontrol.models.GetOffers;
import com.syrilin.caloriecontrol.models.GetRecipeQuantities;
import com.syrilin.caloriecontrol.models.GetStreets;
import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.syrilin.caloriecontrol.models.GetTitles;
import com.syrilin.caloriecontrol.models.Menu_GetCatRecipes;
import com.syrilin.caloriecontrol.models.Menu_GetCategories;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;
import com.syrilin.caloriecontrol.models.Page_GetDetails;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CalorieAPIInterface {



    //POST /iphone/iphoneuf.aspx (multipart upload)
    @Multipart
    @POST("/iphone/iphoneuf.aspx")
    Call<ResponseBody> UploadFile(@Part MultipartBody.Part file);

    //GET /Config_Activitytypes
    @GET("Config_Activitytypes")
    Call<ArrayList<Config_Activitytypes>> Config_Activitytypes();

    //GET /Config_PackageList
    @GET("Config_PackageList")
    Call<ArrayList<Config_PackageList>> Config_PackageList();

    //GET /Customer_GetAttributeList
    @GET("Customer_GetAttributeList")
    Call<ArrayList<Customer_GetAttributeList>> Customer_GetAttributeList(@Query("CustID") String CustID);

    //GET /Customer_GetCustDateMeals
    @GET("Customer_GetCustDateMeals")
    Call<ArrayList<Customer_GetCustDateMeals>> Customer_GetCustDateMeals(@Query("SubID") int SubID,@Query("SubDate") String SubDate );

    //GET /Customer_GetCustDateMenu
    @GET("Customer_GetCustDateMenu")
    Call<ArrayList<Customer_GetCustDateMenu>> Customer_GetCustDateMenu(@Query("CustID") String custId, @Query("SubDate") String date);

    //GET /Customer_GetDetails
    @GET("Customer_GetDetails")
    Call<ArrayList<Customer_GetDetails>> Customer_GetDetails(@Query("CustID") String CustID);

    //POST /Customer_Login (form fields, so the password stays out of the URL)
    @FormUrlEncoded
    @POST("Customer_Login")
    Call<ResponseBody> Customer_Login(@Field("UsernName") String UsernName, @Field("Password") String Password, @Field("devicetoken") String DeviceToken);

    //GET /Customer_UpdateImage
    @GET("Customer_UpdateImage")
    Call<ResponseBody> Customer_UpdateImage(@Query("fileName") String fileName, @Query("customerCode") String customerCode);

    //GET /Day_AddRecipe
    @GET("Day_AddRecipe")
    Call<ResponseBody> Day_AddRecipe(@Query("CustomerCode") String CustomerCode,@Query("_SubDate") String SubDate,@Query("_DayIndex") int _DayIndex,@Query("_WeekIndex") int _WeekIndex,@Query("_DayName") String _DayName,@Query("MealCode") int MealCode,@Query("RecipeCode") int RecipeCode,@Query("Measurecode") int Measurecode,@Query("qnt") double qnt,@Query("fat") double fat,@Query("carb") double carb,@Query("pro") double pro,@Query("fiber") double fiber,@Query("kcal") double kcal);

    //GET Day_RemoveRecipe
    @GET("Day_RemoveRecipe")
    Call<ResponseBody> Day_RemoveRecipe(@Query("_DaymenuCode") int _DaymenuCode);

    //GET DeleteMessage
    @GET("DeleteMessage")
    Call<ArrayList<GetAllMessages>> DeleteMessage(@Query("messageCode") int messageCode, @Query("customerCode") String customerCode);

    //GET DeliveryTime
    @GET("DeliveryTime")
    Call<ArrayList<DeliveryTime>> DeliveryTime(@Query("customerCode") String customerCode, @Query("subscriptionDate") String subscriptionDate,@Query("appLang") String appLang);

    //GET ForgetPassword
    @GET("ForgetPassword")
    Call<ResponseBody> ForgetPassword(@Query("userName") String userName);

    //GET GetAllCustomerAddresses
    @GET("GetAllCustomerAddresses")
    Call<ArrayList<GetCustomerAddress>> GetAllCustomerAddresses(@Query("customerCode") String customerCode);

    //GET GetAllCustomerAppointments
    @GET("GetAllCustomerAppointments")
    Call<ArrayList<GetAllCustomerAppointments>> GetAllCustomerAppointments(@Query("customerCode") String customerCode);

    //GET GetCustomerMessages
    @GET("GetCustomerMessages")
    Call<ArrayList<GetAllMessages>> GetAllMessages(@Query("Customercode") String customerCode);

    //GET GetAreas
    @GET("GetAreas")
    Call<ArrayList<GetAreas>> GetAreas(@Query("appLang") String appLang);

    //GET GetBoxLocation
    @GET("GetBoxLocation")
    Call<ResponseBody> GetBoxLocation(@Query("customerCode") String customerCode);

    //GET /GetCaloriePackagesCosts?packageCode=0&majorDietCode=0
    @GET("GetCaloriePackagesCosts?packageCode=0&majorDietCode=0")
    Call<ArrayList<GetCaloriePackagesCosts>> GetCaloriePackagesCosts();

    //GET GetFavoriteMealDates
    @GET("GetFavoriteMealDates")
    Call<ArrayList<GetSubcriptionDates>> GetFavoriteMealDates(@Query("customerCode") String customerCode, @Query("mealCode") String mealCode);

    //GET /GetFavoriteMeals
    @GET("GetFavoriteMeals")
    Call<ArrayList<Menu_GetCatRecipes>> GetFavoriteMeals(@Query("appLang") String appLang, @Query("CustID") String custID);

    //GET /GetGeneralSettings
    @GET("GetGeneralSettings")
    Call<ArrayList<GetGeneralSettings>> GetGeneralSettings();

    //GET GetMessage
    @GET("GetMessage")
    Call<GetAllMessages> GetMessage(@Query("code") String code);

    //GET GetOffers
    @GET("GetOffers")
    Call<ArrayList<GetOffers>> GetOffers();

    //GET /GetRecipeDetails
    @GET("GetRecipeDetails")
    Call<ArrayList<Menu_GetCatRecipes>> GetRecipeDetails(@Query("mealCode") int MealCode);

    //GET /GetRecipeDetails_ByCust
    @GET("GetRecipeDetails_ByCust")
    Call<ArrayList<Menu_GetCatRecipes>> GetRecipeDetails_ByCust(@Query("mealCode") int MealCode, @Query("CustID") String CustID);

    //GET GetRecipeQuantities
    @GET("GetRecipeQuantities")
    Call<ArrayList<GetRecipeQuantities>> GetRecipeQuantities(@Query("recipeCode") int recipeCode);

    //GET GetStreets
    @GET("GetStreets")
    Call<ArrayList<GetStreets>> GetStreets(@Query("areaCode") int areaCode, @Query("appLang") String appLang);

    //GET GetSubcriptionDates
    @GET("GetSubcriptionDates")
    Call<ArrayList<GetSubcriptionDates>> GetSubcriptionDates(@Query("customerCode") String customerCode);

    //GET /GetTitles
    @GET("GetTitles")
    Call<ArrayList<GetTitles>> GetTitles();

    //GET /Menu_GetCatRecipes_ByCust
    @GET("Menu_GetCatRecipes_ByCust")
    Call<ArrayList<Menu_GetCatRecipes>> Menu_GetCatRecipes(@Query("CatID") int categoryID, @Query("appLang") String appLang,@Query("mealType") int mealType, @Query("CustID") String custId);

    //GET /Menu_GetCategories
    @GET("Menu_GetCategories")
    Call<ArrayList<Menu_GetCategories>> Menu_GetCategories();

    //GET /Menu_GetMealTypes
    @GET("Menu_GetMealTypes")
    Call<ArrayList<Menu_GetMealTypes>> Menu_GetMealTypes(@Query("CustID") String custID, @Query("SubDate") String SubDate);

    //GET /Page_GetDetails
    @GET("Page_GetDetails")
    Call<ArrayList<Page_GetDetails>> Page_GetDetails(@Query("PageID") int pageID);

    //GET PostponeSubscription
    @GET("PostponeSubscription")
    Call<ResponseBody> PostponeSubscription(@Query("customerCode") String customerCode, @Query("subDates") String subDates);

    //GET RegisterDevice
    @GET("RegisterDevice")
    Call<ResponseBody> RegisterDevice(@Query("token") String token, @Query("deviceType") String deviceType,@Query("deviceId") String deviceId,@Query("customerCode") String customerCode);

    //GET RequestAppointment
    @GET("RequestAppointment")
    Call<ResponseBody> RequestAppointment(@Query("customerEmail") String customerEmail, @Query("customerName") String customerName,@Query("message") String message,@Query("customerPhone") String customerPhone,@Query("customerCode") String customerCode,@Query("startDate") String startDate);

    //GET Resubscribe
    @GET("Resubscribe")
    Call<ResponseBody> Resubscribe(@Query("customerCode") String customerCode);

    //GET SetCustomerAddress
    @GET("SetCustomerAddress")
    Call<ResponseBody> SetCustomerAddress(@Query("code") int code, @Query("title") String title, @Query("customerCode") String customerCode,@Query("areaCode") String areaCode,@Query("homeNo") String homeNo,@Query("block") String block,@Query("floor") String floor,@Query("streetCode") int streetCode,@Query("street") String street,@Query("avenue") String avenue,@Query("appartment") String appartment,@Query("notes") String notes,
                         @Query("addressType") String addressType,@Query("latitude") String latitude,@Query("longitude") String longitude,@Query("addressPlace") String addressPlace,
                         @Query("isActive") boolean active,@Query("pickUpBox") boolean pickUpBox);

    //GET SetCustomerAttribute?code=-1&fatPercent=-1&h2o=-1&fatMass=-1
    @GET("SetCustomerAttribute?code=-1&fatPercent=-1&h2o=-1&fatMass=-1")
    Call<ResponseBody> SetCustomerAttribute(@Query("customerCode") int customerCode, @Query("gender") int gender,@Query("birthDate") String birthDate
            ,@Query("height") String height,@Query("weight") String weight,@Query("wrest") String wrest,@Query("activityType") int activityType);

    //GET SetCustomerMedicalInfo
    @GET("SetCustomerMedicalInfo")
    Call<ResponseBody> SetCustomerMedicalInfo(@Query("code") int code, @Query("isPregnant") String isPregnant, @Query("isLactating") String isLactating, @Query("notes") String notes);

    //GET SetCustomerMedicalQuestions
    @GET("SetCustomerMedicalQuestions")
    Call<ResponseBody> SetCustomerMedicalQuestions(@Query("code") int code, @Query("questionCodes") String questionCodes, @Query("isYess") String isYess, @Query("notes") String notes);

    //GET SetCustomerPersonalInfo
    @GET("SetCustomerPersonalInfo")
    Call<ResponseBody> SetCustomerPersonalInfo(@Query("code") String code, @Query("titleCode") String titleCode, @Query("name") String name, @Query("email") String email, @Query("mobile") String mobile);

    //GET SetFavorite
    @GET("SetFavorite")
    Call<ResponseBody> SetFavorite(@Query("customerCode") String customerCode, @Query("recipeCode") String recipeCode);

    //GET SetRating
    @GET("SetRating")
    Call<ResponseBody> SetRating(@Query("customerCode") String customerCode, @Query("recipeCode") String recipeCode, @Query("rate") String rate, @Query("reviewText") String reviewText);

    //GET SetSubDateAddress
    @GET("SetSubDateAddress")
    Call<ResponseBody> SetSubDateAddress(@Query("customerCode") String customerCode, @Query("subDates") String subDates, @Query("addresscode") String addresscode);

    //GET SetSubscription?code=-1&subscriptionDays=1,2,3,4,5,6,7
    @GET("SetSubscription?code=-1&subscriptionDays=1,2,3,4,5,6,7")
    Call<ResponseBody> SetSubscription(@Query("customerCode") int customerCode, @Query("dietTypeCode") int dietTypeCode,@Query("startDate") String startDate,@Query("duration") int duration,@Query("packageCode") int packageCode);

    //GET UpdateAddressStatus
    @GET("UpdateAddressStatus")
    Call<ResponseBody> UpdateAddressStatus(@Query("code") String code, @Query("isActive") String isActive);

    //GET UpdateAddressTitle
    @GET("UpdateAddressTitle")
    Call<ResponseBody> UpdateAddressTitle(@Query("code") String code, @Query("title") String title);

    //GET UpdateDayMenuRecipe
    @GET("UpdateDayMenuRecipe")
    Call<ResponseBody> UpdateDayMenuRecipe(@Query("dayMenuCode") int dayMenuCode, @Query("recipeCode") int recipeCode, @Query("quantity") double quantity, @Query("targetMealCode") int targetMealCode);

    //GET contactUs
    @GET("contactUs")
    Call<ResponseBody> contactUs(@Query("email") String email, @Query("name") String name,@Query("mes") String mes,@Query("telephone") String telephone,@Query("customerCode") String customerCode);

    //GET Alternative_GetDayMenu
    @GET("Alternative_GetDayMenu")
    Call<ArrayList<Customer_GetCustDateMenu>> Alternative_GetDayMenu(@Query("userId") String userID, @Query("DayIndex") int DayIndex, @Query("WeekIndex") int WeekIndex, @Query("mealType") String mealType, @Query("CustID") String CustID, @Query("catID") String categoryID
            , @Query("key") String recipeID, @Query("SubDate") String subDate, @Query("appLang") String appLang);


}
