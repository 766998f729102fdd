/*
 * Holds shared constants for the app: a key name, HTTP header names, the service base and endpoint
 * URLs, request codes, address type ids, an address limit and font asset paths.
 */
package com.syrilin.caloriecontrol;

public class CalorieConstant {
    public static final String KEY                       = "calorie_apikey" ;
    public static final String CurrencyKey               = "Accept-Currency" ;
    public static final String LanguageKey               = "Accept-Language" ;
    public static final String PUSH_NOTIFICATION         = "pushNotification" ;

    public static final String BASE_URL                  = "https://portal.mealplan.example" ;
    /**
     * This URL is built by appending a fixed service path to BASE_URL at compile time, so changing
     * the base also changes this URL.
     */
    public static final String API_URL                   = BASE_URL + "/iphone/iphoneservice.asmx/";

    public static final int    ADDRESS_CODE              = 111;
    public static final int    FAVOURITE_CODE            = 111;
    public static final int    ADDRESS_MAX_LIMIT         =   5; // Used In Addresses MAX Limit

    /**
     * Holds the version name 3.6.1 as the number 3.61.
     */
    public static final double APP_VERSION               = 3.61 ;

    /**
     * Address type ids run 1 for home, 2 for work and 3 for others.
     */
    public static final int ADDRESS_TYPE_OTHERS =  3;
    public static final int HOME_ADDRESS         =  1;
    public static final int WORK_ADDRESS        =   2;

    public static  String English_Regular_Font   = "fonts/Poppins-Regular.ttf";
    public static  String English_Bold_Font      = "fonts/Poppins-Bold.ttf";

    public static  String Arabic_Regular_Font   = "fonts/DroidKufi-Regular.ttf";
    public static  String Arabic_Bold_Font      = "fonts/DroidKufi-Bold.ttf";
}
