package com.syrilin.caloriecontrol.networking;

import android.os.Handler;
import android.os.Looper;

import com.syrilin.caloriecontrol.CalorieConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CalorieAPICall {

    private static CalorieAPIInterface calorieAPIInterface;

    /**
     * The service's base URL can be pointed elsewhere with the system property "calorie.api.url".
     * Callbacks run on the main thread, as screens update their views in them.
     */
    public static CalorieAPIInterface getCalorieAPIInterface() {
        if (calorieAPIInterface == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("calorie.api.url", CalorieConstant.API_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            calorieAPIInterface = retrofit.create(CalorieAPIInterface.class);
        }
        return calorieAPIInterface;
    }
}
