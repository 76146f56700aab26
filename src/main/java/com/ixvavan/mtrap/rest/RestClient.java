package com.ixvavan.mtrap.rest;

import android.os.Handler;
import android.os.Looper;

import com.ixvavan.mtrap.extras.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds API against the base URL saved under BASE_URL_KEY, Config.BASE_URL when none is saved.
 * Callbacks run on the main thread, as on a device.
 */
public class RestClient {

    public static final String BASE_URL_KEY = "base_url";

    public static API getApi() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Config.getPreference().getString(BASE_URL_KEY, Config.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(API.class);
    }
}
