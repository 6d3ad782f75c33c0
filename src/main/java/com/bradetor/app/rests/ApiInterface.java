/*
 * Retrofit API with one call, GET api/config with the package name as a query, parsed into
 * CallbackConfig.
 */
package com.bradetor.app.rests;

import com.bradetor.app.callbacks.CallbackConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("api/config")
    Call<CallbackConfig> getConfig(@Query("package_name") String packageName);
}
