/*
 * Declares the Retrofit contract for the provider backend: each method maps to a relative path
 * from Urls and returns an unexecuted Call, which the caller must execute or enqueue to get the
 * converted response model. Authenticated methods take the Authorization header value as an
 * ordinary argument, so every call site must supply it. Most scalar inputs travel in the query
 * string even on POST, while passwords go as form fields or a multipart part, images as
 * MultipartBody.Part, and structured lists as @Body objects. Several paths have paired overloads
 * with and without an image part, so callers can update records without uploading a file.
 */
package com.asha.provider.network

import com.asha.provider.models.commonQuestions.CommonQuestionsResponse
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.aboutMe.AboutMeResponse
import com.asha.provider.models.addNotes.AddNoteRequest
import com.asha.provider.models.addWorkTime.AddWorkdayRequest
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.models.categories.CategoriesResponse
import com.asha.provider.models.clients.ClientResponse
import com.asha.provider.models.clients.ClientsResponse
import com.asha.provider.models.country.CountriesResponse
import com.asha.provider.models.myWork.MyWorkResponse
import com.asha.provider.models.notifications.NotificationsPagination
import com.asha.provider.models.product.ProductResponse
import com.asha.provider.models.product.ProductsResponse
import com.asha.provider.models.reservations.ReservationsResponse
import com.asha.provider.models.reservations.ServicesResponse
import com.asha.provider.models.reservations.addReservations.AddReservationRequest
import com.asha.provider.models.reservations.reservationDetails.ReservationDetailsResponse
import com.asha.provider.models.services.CategoryServicesRespons
import com.asha.provider.models.stuff.EmployeeResponse
import com.asha.provider.models.stuff.EmployeesResponse
import com.asha.provider.models.usage.UsagePolicyResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ServiceApi {

    @POST(Urls.PROVIDER_ALL_CLIENTS)
    fun getAllClients(
        @Header("Authorization") auth: String,
        @Query("search_by_name") search_by_name: String?,
        @Query("email") email: String?,
        @Query("mobile") mobile: String?
    ): Call<ClientsResponse>

    @POST(Urls.SIGN_UP)
    @Multipart
    fun signUp(
        @Query("type") type: String,
        @Query("first_name") first_name: String,
        @Query("mobile") mobile: String,
        @Query("email") email: String,
        @Part("password") password: String,
        @Query("os_type") os_type: String,
        @Query("fcm") fcm: String,
        @Query("city_id") city_id: Int,
        @Query("country_id") country_id: Int,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("gender") gender: String,
        @Part image: MultipartBody.Part,
    ): Call<UserResponse>

    @POST(Urls.SIGN_IN)
    @FormUrlEncoded
    fun signIn(
        @Query("email") email: String,
        @Field("password") password: String,
        @Query("fcm") fcm: String,
        @Query("os_type") osType: String
    ): Call<UserResponse>

    /**
     * No page or size query is declared, so every call requests the same resource.
     */
    @GET(Urls.PROVIDERS_MY_NOTIFICATIONS)
    fun getAllNotifications(
        @Header("Authorization") auth: String,
    ): Call<NotificationsPagination>

    /**
     * Only the token is sent, and the reply is the shared BaseResponse, so the caller can read
     * just its common fields.
     */
    @POST(Urls.LOG_OUT)
    fun logOut(
        @Header("Authorization") auth: String,
    ): Call<BaseResponse>

    /**
     * Every parameter is a non-null String, so all nine are always in the URL;
     * accept_advertisement is text, not a Boolean.
     */
    @POST(Urls.PROVIDERS_ADD_NEW_CLIENT)
    fun addNewClient(
        @Header("Authorization") auth: String,
        @Query("first_name") first_name: String,
        @Query("last_name") last_name: String,
        @Query("first_mobile") first_mobile: String,
        @Query("second_mobile") second_mobile: String,
        @Query("email") email: String,
        @Query("notification_by") notification_by: String,
        @Query("accept_advertisement") accept_advertisement: String,
        @Query("notes") notes: String,
    ): Call<ClientResponse>

    /**
     * sendCode, send and confirm hit the forgot, verify_token and reset paths, all keyed by the
     * same email query and none sending an Authorization header; only this first step returns a
     * UserResponse.
     */
    @POST(Urls.PASSWORD_FORGET)
    fun sendCode(
        @Query("email") email: String,
    ): Call<UserResponse>

    @POST(Urls.PASSWORD_VERIFY_TOKEN)
    fun send(
        @Query("email") email: String,
        @Query("token") token: String,
    ): Call<BaseResponse>

    /**
     * Form-encoded so the new password goes in the body while email stays in the query.
     */
    @POST(Urls.PASSWORD_RESET)
    @FormUrlEncoded
    fun confirm(
        @Query("email") email: String,
        @Field("password") password: String,
    ): Call<BaseResponse>

    /**
     * Only the new password field is sent; the header alone identifies the account.
     */
    @POST(Urls.CHANGE_PASSWORD)
    @FormUrlEncoded
    fun changePassword(
        @Header("Authorization") auth: String,
        @Field("password") password: String,
    ): Call<UserResponse>

    /**
     * getProfile and both updateProfile overloads POST to the same path; with just the header it
     * reads the profile, while the overloads add query values.
     */
    @POST(Urls.PROVIDERS_PROFILE)
    fun getProfile(
        @Header("Authorization") auth: String,
    ): Call<UserResponse>

    /**
     * Null fields are dropped from the query, so a caller changes only what it passes; this
     * overload always uploads an image, and the next one is for updates without a new image.
     */
    @POST(Urls.PROVIDERS_PROFILE)
    @Multipart
    fun updateProfile(
        @Header("Authorization") auth: String,
        @Query("first_name") first_name: String?,
        @Query("mobile") mobile: String?,
        @Query("email") email: String?,
        @Query("city_id")  city_id: Int?,
        @Query("country_id") country_id: Int?,
        @Query("bref") bref: String?,
        @Part image: MultipartBody.Part,
    ): Call<UserResponse>

    /**
     * Same query set without an image part, so the POST body is empty.
     */
    @POST(Urls.PROVIDERS_PROFILE)
    fun updateProfile(
        @Header("Authorization") auth: String,
        @Query("first_name") first_name: String?,
        @Query("mobile") mobile: String?,
        @Query("email") email: String?,
        @Query("city_id")  city_id: Int?,
        @Query("country_id") country_id: Int?,
        @Query("bref") bref: String?,
    ): Call<UserResponse>

    /**
     * The Boolean is written as its text form, e.g. notification_toggle=true.
     */
    @POST(Urls.NOTIFICATION_TOOGLE)
    fun notificationsToggle(
        @Header("Authorization") auth: String,
        @Query("notification_toggle") notification_toggle: Boolean,
    ): Call<BaseResponse>

    /**
     * This and the usage-policy and about-app calls send no Authorization header and all decode
     * into UsagePolicyResponse.
     */
    @GET(Urls.TERMS)
    fun termsAndConditions(
    ): Call<UsagePolicyResponse>

    @POST(Urls.CONTACT_US)
    fun contactUs(
        @Header("Authorization") auth: String,
        @Query("email") email: String,
        @Query("subject") subject: String,
        @Query("message") message: String,
    ): Call<BaseResponse>

    @GET(Urls.USAGE_POLICY)
    fun usagePolicy(
    ): Call<UsagePolicyResponse>

    @GET(Urls.ABOUT_APP)
    fun aboutApp(
    ): Call<UsagePolicyResponse>

    @POST(Urls.PROVIDERS_CLIENT_PROFILE)
    fun getClientProfile(
        @Header("Authorization") auth: String,
        @Path("client_id") client_id: Int,
    ): Call<ClientResponse>

    /**
     * Deletion is a POST to a client-specific path, not an HTTP DELETE.
     */
    @POST(Urls.PROVIDERS_DELETE_CLIENT)
    fun deleteClient(
        @Header("Authorization") auth: String,
        @Path("client_id") client_id: Int,
    ): Call<BaseResponse>

    /**
     * Unlike addNewClient this also sends gender and addresses the client through the {client_id}
     * path; the overload below omits the image part.
     */
    @POST(Urls.PROVIDERS_UPDATE_CLIENT)
    @Multipart
    fun editClient(
        @Header("Authorization") auth: String,
        @Path("client_id") client_id: Int,
        @Query("first_name") first_name: String,
        @Query("last_name") last_name: String,
        @Query("first_mobile") first_mobile: String,
        @Query("second_mobile") second_mobile: String,
        @Query("email") email: String,
        @Query("notification_by") notification_by: String,
        @Query("accept_advertisement") accept_advertisement: String,
        @Query("notes") notes: String,
        @Query("gender") gender: String,
        @Part image: MultipartBody.Part,
    ): Call<ClientResponse>

    @POST(Urls.PROVIDERS_UPDATE_CLIENT)
    fun editClient(
        @Header("Authorization") auth: String,
        @Path("client_id") client_id: Int,
        @Query("first_name") first_name: String,
        @Query("last_name") last_name: String,
        @Query("first_mobile") first_mobile: String,
        @Query("second_mobile") second_mobile: String,
        @Query("email") email: String,
        @Query("notification_by") notification_by: String,
        @Query("accept_advertisement") accept_advertisement: String,
        @Query("notes") notes: String,
        @Query("gender") gender: String,
    ): Call<ClientResponse>

    /**
     * date is sent verbatim, so its format is whatever the caller builds.
     */
    @POST(Urls.PROVIDERS_DAY_RESERVATIONS)
    fun dayReservations(
        @Header("Authorization") auth: String,
        @Query("date") date: String,
    ): Call<ReservationsResponse>

    @POST(Urls.PROVIDERS_ALL_MY_SERVICES)
    fun getAllServices(
        @Header("Authorization") auth: String,
    ): Call<ServicesResponse>

    @POST(Urls.ADD_NEW_RESERVATION)
    fun addReservation(
        @Header("Authorization") auth: String,
        @Query("client_id") client_id: Int,
        @Query("stuff_id") stuff_id: Int,
        @Query("date") date: String,
        @Query("time") time: String,
        @Query("notes") notes: String,
        @Query("no_hours") no_hours: String,
        @Body services: AddReservationRequest,
    ): Call<BaseResponse>

    /**
     * start_time and end_time are free strings; the call returns only the base response.
     */
    @POST(Urls.BLOCK_NEW_TIME)
    fun blockNewTime(
        @Header("Authorization") auth: String,
        @Query("stuff_id") stuff_id: Int,
        @Query("date") date: String,
        @Query("start_time") start_time: String,
        @Query("end_time") end_time: String,
        @Query("description") description: String,
    ): Call<BaseResponse>

    @POST(Urls.RESERVATION_DETAILS)
    fun reservationDetails(
        @Header("Authorization") auth: String,
        @Path("id") id: Int,
    ): Call<ReservationDetailsResponse>

    /**
     * days is one String, so a multi-day selection has to be encoded into that single value before
     * the call.
     */
    @POST(Urls.PROVIDERS_ADD_NEW_STUFF)
    fun addNewEmployee(
        @Header("Authorization") auth: String,
        @Query("first_name") first_name: String,
        @Query("last_name") last_name: String,
        @Query("first_mobile") first_mobile: String,
        @Query("second_mobile") second_mobile: String,
        @Query("email") email: String,
        @Query("work_time_from") work_time_from: String,
        @Query("work_time_to") work_time_to: String,
        @Query("block_time_from") block_time_from: String,
        @Query("block_time_to") block_time_to: String,
        @Query("days") days: String,
    ): Call<EmployeeResponse>

    @GET(Urls.PROVIDERS_ALL_MY_STUFFS)
    fun getAllEmployees(
        @Header("Authorization") auth: String,
    ): Call<EmployeesResponse>

    @GET(Urls.CATEGORIES)
    fun getAllCategories(
        @Header("Authorization") auth: String,
    ): Call<CategoriesResponse>

    /**
     * The image is a part while both language names stay in the query.
     */
    @Multipart
    @POST(Urls.ADD_CATEGORY)
    fun addCategory(
        @Header("Authorization") auth: String,
        @Part image: MultipartBody.Part,
        @Query("name_ar") name_ar: String,
        @Query("name_en") name_en: String,
    ): Call<BaseResponse>

    /**
     * Same path as updateCategoryWithImage; use this one when the image is unchanged, since it
     * sends no part.
     */
    @POST(Urls.UPDATE_CATEGORY)
    fun updateCategory(
        @Header("Authorization") auth: String,
        @Query("category_id") category_id: Int,
        @Query("name_ar") name_ar: String,
        @Query("name_en") name_en: String,
    ): Call<BaseResponse>

    @Multipart
    @POST(Urls.UPDATE_CATEGORY)
    fun updateCategoryWithImage(
        @Header("Authorization") auth: String,
        @Part image: MultipartBody.Part,
        @Query("category_id") category_id: Int,
        @Query("name_ar") name_ar: String,
        @Query("name_en") name_en: String,
    ): Call<BaseResponse>

    /**
     * Here the id is a query parameter, unlike the path-based client and work deletions.
     */
    @POST(Urls.DELETE_CATEGORY)
    fun deleteCategories(
        @Header("Authorization") auth: String,
        @Query("category_id") category_id: Int,
    ): Call<BaseResponse>

    /**
     * price and time are Strings, so their formatting is up to the caller.
     */
    @Multipart
    @POST(Urls.ADD_CATEGORY_SERVICE)
    fun addCategoryService(
        @Header("Authorization") auth: String,
        @Part image: MultipartBody.Part,
        @Query("category_id") category_id: Int,
        @Query("name") name: String,
        @Query("price") price: String,
        @Query("time") time: String,
        @Query("description") description: String,
    ): Call<BaseResponse>

    /**
     * Shares its path with updateServiceWithImage; this version sends no image and needs both
     * category_id and service_id.
     */
    @POST(Urls.UPDATE_CATEGORY_SERVICE)
    fun updateService(
        @Header("Authorization") auth: String,
        @Query("category_id") category_id: Int,
        @Query("service_id") service_id: Int,
        @Query("name") name: String,
        @Query("price") price: String,
        @Query("time") time: String,
        @Query("description") description: String,
    ): Call<BaseResponse>

    @Multipart
    @POST(Urls.UPDATE_CATEGORY_SERVICE)
    fun updateServiceWithImage(
        @Header("Authorization") auth: String,
        @Part image: MultipartBody.Part,
        @Query("category_id") category_id: Int,
        @Query("service_id") service_id: Int,
        @Query("name") name: String,
        @Query("price") price: String,
        @Query("time") time: String,
        @Query("description") description: String,
    ): Call<BaseResponse>

    /**
     * Countries and cities both decode into CountriesResponse; cities are fetched with a POST
     * keyed by country_id.
     */
    @GET(Urls.COUNTRY)
    fun getCountries(
    ): Call<CountriesResponse>

    @POST(Urls.CITIES)
    fun getCities(
        @Query("country_id") country_id: Int,
    ): Call<CountriesResponse>

    @GET(Urls.ABOUT_ME)
    fun aboutMe(
        @Header("Authorization") auth: String,
    ): Call<AboutMeResponse>

    /**
     * HTTP header names are case-insensitive, so the lowercase name here sends the same header as
     * the other methods.
     */
    @Multipart
    @POST(Urls.ADD_WORK)
    fun addWork(
        @Header("authorization") auth: String,
        @Part image: MultipartBody.Part,
    ): Call<BaseResponse>

    @DELETE(Urls.DELETE_WORK)
    fun deleteWork(
        @Header("Authorization") auth: String,
        @Path("id") id: Int,
    ): Call<BaseResponse>

    /**
     * getProductsByName POSTs with a search query while getAllProducts GETs the same path without
     * one.
     */
    @POST(Urls.PROVIDERS_ALL_MY_PRODUCTION)
    fun getProductsByName(
        @Header("Authorization") auth: String,
        @Query("search_by_name") search_by_name: String,
    ): Call<ProductsResponse>

    @GET(Urls.PROVIDERS_ALL_MY_PRODUCTION)
    fun getAllProducts(
        @Header("Authorization") auth: String,
    ): Call<ProductsResponse>

    /**
     * All product text and the price go in the query, and the image part is required.
     */
    @Multipart
    @POST(Urls.PROVIDERS_ADD_NEW_PRODUCTION)
    fun addNewProduct(
        @Header("Authorization") auth: String,
        @Query("name_ar") name_ar: String,
        @Query("name_en") name_en: String,
        @Query("description_ar") description_ar: String,
        @Query("description_en") description_en: String,
        @Query("price") price: String,
        @Part image: MultipartBody.Part,
    ): Call<ProductResponse>

    @POST(Urls.GET_SERVICES)
    fun getMyServices(
        @Header("Authorization") auth: String,
        @Query("category_id") category_id: Int,
    ): Call<CategoryServicesRespons>

    /**
     * The wallet reply is decoded as a UserResponse.
     */
    @POST(Urls.PROVIDERS_WALLET)
    fun getWallet(
        @Header("Authorization") auth: String,
    ): Call<UserResponse>

    /**
     * The notes object becomes the request body through the converter.
     */
    @POST(Urls.UPDATE_NOTES)
    fun updateNotes(
        @Header("Authorization") auth: String,
        @Body notes: AddNoteRequest,
    ): Call<BaseResponse>

    /**
     * The workday object becomes the request body through the converter.
     */
    @POST(Urls.UPDATE_WORK_TIMES)
    fun updateWorkTimes(
        @Header("Authorization") auth: String,
        @Body days: AddWorkdayRequest,
    ): Call<BaseResponse>

    @GET(Urls.MY_WORK)
    fun getMyWork(
        @Header("Authorization") auth: String,
    ): Call<MyWorkResponse>

    @GET(Urls.COMMON_QUESTIONS)
    fun commonQuestions(
        @Header("Authorization") auth: String,
    ): Call<CommonQuestionsResponse>
}
