/*
 * Declares the app's HTTP endpoints as a Retrofit interface, which WebServiceFactory turns into an
 * implementation bound to a base URL and a Gson converter; ServiceHelper then enqueues the
 * returned Call objects. Paths without a leading slash, such as "v1/get_users_inbox.php", resolve
 * under that base URL, while the two @Url methods take an address per call. @Query values go into
 * the URL, @Field and @FieldMap values into a form-encoded body, and @Part values into a multipart
 * body. @Body maps are serialised to JSON by Gson. Each return type fixes the JSON shape Gson
 * expects, so a reply of another shape fails the call instead of reaching onResponse.
 */
package com.zaltadex.app.vetspet.retrofit;

import com.miderex.healthcheck.bean.Pet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltadex.app.vetspet.Model.CallHistoryModel;
import com.zaltadex.app.vetspet.Model.FeedbackWraper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WebService {
    /**
     * Declared as Call<Object>, so Gson maps the reply to generic structures: a JSON object
     * becomes a map, an array a list and a number a Double, so 2000 arrives as 2000.0.
     */
    @FormUrlEncoded
    @POST("loginprocess.php")
    Call<Object> loginUser(@Field("email_address") String email_address,
                           @Field("password") String password,
                           @Field("dev_id") String udid,
                           @Field("dev_id") String token_id,
                           @Field("dev_type") String deviceType,
                           @Field("device_token") String player_id,
                           @Field("app_id") String app_id);

    @FormUrlEncoded
    @POST("logout.php")
    Call<JsonObject> logout(@Field("user_id") String userId);

    @Headers("Content-Type:application/json")
    @GET("payment_authentication.php")
    Call<JsonObject> authPayment(@Query("userId") String userId);

    @Headers("Content-Type:application/json")
    @GET("get_profile.php")
    Call<JsonObject> getProfile(@Query("id") String id);

    @Headers("Content-Type:application/json")
    @GET("get_report_images.php")
    Call<JsonObject> getReportImage(@Query("report_id") String reportId);

    @Headers("Content-Type:application/json")
    @GET("get_messages.php")
    Call<JsonObject> getMessages(@Query("userId") String userId);

    @Headers("Content-Type:application/json")
    @GET("get_category.php")
    Call<JsonObject> getCategory();

    /**
     * Doubles are written as their decimal text, so latitude 51.5 gives location_latitude=51.5.
     * The reply must be a JSON array; a JSON object fails in Gson, which ServiceHelper's first
     * overload turns into an empty JsonObject success.
     */
    @Headers("Content-Type:application/json")
    @GET("get_lost_found.php")
    Call<JsonArray> getLostFound(@Query("location") String location,
                                 @Query("location_latitude") double latitude,
                                 @Query("location_longitude") double longitude,
                                 @Query("location_distance") String location_distance);

    @Headers("Content-Type:application/json")
    @GET("conversation.php")
    Call<JsonArray> getConversation(@Query("user_id") String user_id,
                                    @Query("report_id") String reportId);

    /**
     * Reaches the same path as getLostFound, but as a form-encoded POST carrying only user_id and
     * no location parameters.
     */
    @FormUrlEncoded
    @POST("get_lost_found.php")
    Call<JsonArray> getLostFoundPost(@Field("user_id") String user);

    @FormUrlEncoded
    @POST("register.php")
    Call<JsonObject> register(@Field("firstname") String first_name,
                              @Field("lastname") String last_name,
                              @Field("email_address") String email,
                              @Field("password") String password,
                              @Field("phone_no") String phone_no,
                              @Field("role") String role,
                              @Field("app_id") String app_id,
                              @Field("device_token") String device_token,
                              @Field("isRecieveEmail") String isRecieveEmail);

    /**
     * The v1/ prefix has no leading slash, so it is appended under the base URL's path rather than
     * replacing it.
     */
    @GET("v1/check_conversation.php")
    @Headers("Content-Type:application/json")
    Call<JsonObject> checkConversation(@Query("userId") String userId,
                                       @Query("pet_id") String petId,
                                       @Query("doc_id") String doctorId);

    @GET("rewards_detail.php")
    @Headers("Content-Type:application/json")
    Call<JsonObject> rewardDetail(@Query("id") String id);

    @GET("get_rewards.php")
    @Headers("Content-Type:application/json")
    Call<JsonObject> getReward();

    @GET("get_referrals.php")
    @Headers("Content-Type:application/json")
    Call<JsonObject> getReferral(@Query("category_id") String category_id);


    @GET("protect/check_protect.php")
    @Headers("Content-Type:application/json")
    Call<JsonObject> checkProtect(@Query("userId") String userId);

    @GET("detect_lang.php")
    @Headers("Content-Type:application/json")
    Call<JsonObject> languageDetection(@Query("userLang") String userLang,
                                       @Query("userId") String userId);


    @Multipart
    @POST("found_pet.php")
    Call<JsonObject> foundPet(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part[] files);

    @Multipart
    @POST("lost_pet.php")
    Call<JsonObject> lostPet(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part[] files);

    /**
     * The file comes before the field map, the reverse of foundPet, but both end up in one
     * multipart body.
     */
    @Multipart
    @POST("update_profile.php")
    Call<JsonObject> updateProfile(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> partMap);

    @Multipart
    @POST("update_report_images.php")
    Call<JsonObject> updateReportImages(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part[] files);


    @FormUrlEncoded
    @POST("change_user_password.php")
    Call<JsonObject> changePassword(@Field("current_email") String current_email,
                                    @Field("current_password") String current_password,
                                    @Field("new_password") String newPassword);

    @FormUrlEncoded
    @POST("change_user_email.php")
    Call<JsonObject> changeEmail(@Field("current_email") String current_email,
                                 @Field("current_password") String current_password,
                                 @Field("new_email") String newEmail);

    /**
     * Gson builds the list straight into CallHistoryModel objects, so a reply that is a JSON
     * object rather than an array goes to onFailure.
     */
    @Headers("Content-Type:application/json")
    @GET("get_call_history.php")
    Call<ArrayList<CallHistoryModel>> getCallHistory(@Query("uid") String uid);

    /**
     * The int type is sent as its decimal text, for example type=2. A second sendMessage overload
     * posts multipart to v1/insert_message.php, and Java picks between the two by argument types.
     */
    @FormUrlEncoded
    @POST("chat/send_msg.php")
    Call<JsonObject> sendMessage(@Field("sender_id") String senderId,
                                 @Field("receiver_id") String receiverId,
                                 @Field("message") String message,
                                 @Field("report_id") String reportId,
                                 @Field("type") int type);

    @Multipart
    @POST("chat/upload.php")
    Call<JsonObject> upload(@Part MultipartBody.Part file);


    @Headers("Content-Type:application/json")
    @GET("chat/view_messages.php")
    Call<JsonArray> viewMessage(@Query("sender_id") String senderId,
                                @Query("receiver_id") String receiverId,
                                @Query("report_id") String reportId);

    @Headers("Content-Type:application/json")
    @GET("delete_report.php")
    Call<JsonObject> deleteReport(@Query("report_id") String reportId);

    /**
     * Map entries become form fields; Retrofit rejects a null map or a null value with an
     * IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @POST("delete_call_history.php")
    Call<JsonObject> deleteCallHistory(@FieldMap Map<String, String> partMap);


    @Multipart
    @POST
    Call<JsonObject> updateProfileMembership(@Url String url, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("braintree_payment_staging.php")
    Call<JsonObject> paymentStaging(@Field("currency") String currency,
                                    @Field("amount") String amount,
                                    @Field("userid") String userId,
                                    @Field("nonce") String nonce);

    @Headers("Content-Type:application/json")
    @GET("payment_check.php")
    Call<JsonObject> paymentCheck(@Query("userId") String userId,
                                  @Query("pCode") String field);

    @Headers("Content-Type:application/json")
    @GET
    Call<JsonObject> viewPayment(@Url String url);

    @Headers("Content-Type:application/json")
    @GET("payment_received.php")
    Call<JsonObject> paymentRecived(@Query("userId") String userId,
                                    @Query("pCode") String pCode,
                                    @Query("package_id") String packageId);


    @FormUrlEncoded
    @POST("read_message.php")
    Call<JsonObject> readMessage(@Field("user_id") String user_id,
                                 @Field("message_id") String message_id,
                                 @Field("message_by") String message_by);

    @FormUrlEncoded
    @POST("delete_pet.php")
    Call<JsonObject> deletePet(@Field("pet_id") String pet_id);

    /**
     * The map follows the same null rules as deleteCallHistory.
     */
    @FormUrlEncoded
    @POST("stripe_payment.php")
    Call<JsonObject> stripePayment(@FieldMap Map<String, String> partMap);

    @FormUrlEncoded
    @POST("stripe_charge.php")
    Call<JsonObject> stripeDonationPayment(@FieldMap Map<String, String> partMap);

    /**
     * Offset and limit travel as strings, so callers convert page numbers themselves, for example
     * offset "20" with limit "10".
     */
    @Headers("Content-Type:application/json")
    @GET("v1/get_messages_paginate.php")
    Call<JsonObject> messagePagination(@Query("userId") String userId,
                                       @Query("threadId") String threadId,
                                       @Query("offset") String offset,
                                       @Query("limit") String limit,
                                       @Query("userLang") String userLang);


    @FormUrlEncoded
    @POST("core/forgot_password.php")
    Call<JsonObject> forgotPassword(@Field("email") String email);


    @FormUrlEncoded
    @POST("protect/coupon/protect_coupon.php")
    Call<JsonObject> protectCoupon(@Field("code") String code,
                                   @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("protect/remove_emergency_protect.php")
    Call<JsonObject> removeEmergencyProtect(@Field("user_id") String userId);

    @Headers("Content-Type:application/json")
    @GET("v1/get_users_inbox.php")
    Call<JsonObject> getUserInbox(@Query("userId") String userId);


    /**
     * Gson converts the reply directly into a FeedbackWraper rather than a JsonObject.
     */
    @Headers("Content-Type:application/json")
    @GET("v1/get_questioniare.php")
    Call<FeedbackWraper> getFeedbackQuestion();

    @FormUrlEncoded
    @POST("v1/submit_feedback.php")
    Call<JsonObject> submitFeedback(@Field("given_by") String givenBy,
                                    @Field("table_id") String table_id,
                                    @Field("table_name") String table_name,
                                    @Field("rating") String rating,
                                    @Field("ans1") String ans1,
                                    @Field("ans2") String ans2);

    @Multipart
    @POST("v1/insert_message.php")
    Call<JsonObject> sendMessage(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> stringRequestBodyMap);

    /**
     * Gson serialises the map as the JSON body, so a map with key "id" and Integer value 7 is sent
     * as {"id":7}.
     */
    @POST("delete_user_account.php")
    Call<JsonObject> deleteAccount(@Body HashMap<String, Object> stringObjectHashMap);

    @Headers("Content-Type:application/json")
    @POST("PetsProfile.php")
    Call<JsonObject> addPetProfile(@Body HashMap<String, Object> stringObjectHashMap);

    @POST("update_location.php")
    Call<JsonObject> updateCordinates(@Body HashMap<String, Object> stringObjectHashMap);

    /**
     * The reply is converted straight into Pet objects, and any reply that is not a JSON array
     * fails the call.
     */
    @GET("view_pet.php")
    @Headers("Content-Type:application/json")
    Call<ArrayList<Pet>> viewPet(@Query("userId") String userId);

    @Multipart
    @POST("insert_pet.php")
    Call<JsonObject> addPet(@Part MultipartBody.Part file,
                             @PartMap Map<String, RequestBody> stringRequestBodyMap);

    /**
     * Form fields come from the map, under the same null rules as deleteCallHistory.
     */
    @FormUrlEncoded
    @POST("update_report.php")
    Call<JsonObject> updateReport(@FieldMap Map<String, String> partMap);
}
