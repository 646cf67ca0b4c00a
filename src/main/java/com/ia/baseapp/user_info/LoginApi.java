/*
 * Retrofit interface for the login endpoint: it posts an AccountBody as JSON with the signature in
 * the X-Sign header and yields the raw response text.
 */
package com.ia.baseapp.user_info;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginApi {
    @Headers({"accept:application/json"})
    @POST("/bp/user/login")

    Call<String> loginRequest(@Body AccountBody accountBody, @Header("X-Sign") String sign);
}
