/*
 * Declares the Retrofit endpoints for reporting play time, submitting verification and fetching
 * status, each at both a general and a user-scoped path. Every call carries a signature header and
 * a session token header, and returns the response body as a String.
 */
package com.ia.anti_addiction.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AntiAddictionApi {

    /**
     * The body is a ready-made String; the request converter sends Strings as they are instead of
     * serializing them.
     */
    @POST("/bp/anti_addiction/play_time")
    Call<String> reportPlayTime(@Header("X-Sign") String sign, @Header("X-Session-Token") String sessionToken, @Body String body);

    @POST("/bp/user/me/anti_addiction/verify")
    Call<String> verifyUserAntiAddiction(@Header("X-Sign") String sign, @Header("X-Session-Token") String sessionToken, @Body String body);

    @POST("/bp/user/me/anti_addiction/play_time")
    Call<String> reportUserPlayTime(@Header("X-Sign") String sign, @Header("X-Session-Token") String sessionToken, @Body String body);

    @GET("/bp/anti_addiction/status")
    Call<String> getStatus(@Header("X-Sign") String sign, @Header("X-Session-Token") String sessionToken);

    @GET("/bp/user/me/anti_addiction/status")
    Call<String> getUserStatus(@Header("X-Sign") String sign, @Header("X-Session-Token") String sessionToken);
}
