/*
 * Builds a new Gson-backed ApiInterface on each call. baseUrl throws IllegalArgumentException
 * unless it is given an http or https URL whose path ends in '/'.
 */
package com.bradetor.app.rests;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static ApiInterface createApi(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}
