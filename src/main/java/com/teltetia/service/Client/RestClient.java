/*
 * Declares the app's Retrofit HTTP API. Each method maps to one request on the base URL and
 * returns a Call that the caller executes or enqueues, with JSON bodies and responses.
 */
package com.teltetia.service.Client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.data.model.SchoolAdvisorCoordinator;
import com.teltetia.data.model.SchoolAdvisorDirector;
import com.teltetia.data.model.User;
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject;
import com.teltetia.ui.activity.kotlintransition.login.LoginResponse;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestClient {
    @POST("api/auth/login-mobile")
    Call<LoginResponse> login(@Body JsonObject login);

    @POST("api/auth/logout")
    Call<Void> newLogout();

    @POST("api/apizz/mobile_devices")
    Call<JsonObject> uploadRegistrationID(@Body JsonObject map);

    @POST("api/password/reset")
    Call<JsonElement> resetPassword(@Body JsonElement info);

    @POST("api/password/ask-reset")
    Call<JsonElement> askResetPassword(@Body JsonElement info);

    /**
     * Contacts come one page per call, and the caller chooses the page number.
     */
    @GET("api/apizz/contacts")
    Call<ArrayList<User>> getContacts(@Query("page") int page);

    @GET("api/apizz/events/{id}")
    Call<EventObject> getEvent(@Path("id") String eventId);

    /**
     * Three methods share this endpoint. They differ only in the school_id query and in the model
     * that the response map's values are parsed into.
     */
    @GET("api/apizz/rating_submissions")
    Call<Map<String, SchoolAdvisorDirector>> getRatingStats();

    @GET("api/apizz/rating_submissions")
    Call<Map<String, SchoolAdvisorDirector>> getSchoolStatsCoordinator(@Query("school_id") String school_id);


    @GET("api/apizz/rating_submissions")
    Call<Map<String, SchoolAdvisorCoordinator>> getRatingStatsCoordinator();

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL, unlike the relative paths above.
     */
    @POST("/papers.json")
    Call<JsonObject> getUploadURL(@Body JsonElement info);

}
