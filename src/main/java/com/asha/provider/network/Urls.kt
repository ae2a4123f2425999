/*
 * Holds the API base address and the relative paths that ServiceApi's annotations reference; they
 * are const val because annotation arguments must be compile-time constants. Each path lacks a
 * leading slash, so Retrofit resolves it beneath the base URL's api/ segment instead of the host
 * root. Brace placeholders such as {id} and {client_id} must match the @Path names in ServiceApi.
 */
package com.asha.provider.network

object Urls {

    /**
     * Must keep its trailing slash, since Retrofit rejects a base URL whose path does not end in
     * '/'.
     */
    const val ENDPOINT = "https://provider-api.example/api/"

     const val SIGN_IN = "login"
     const val SIGN_UP = "register"
     const val PASSWORD_FORGET = "password/forgot"
     const val PASSWORD_VERIFY_TOKEN = "password/verify_token"
     const val PASSWORD_RESET = "password/reset"
     const val CHANGE_PASSWORD = "change-password"
     const val CITIES = "cities"
     const val COUNTRY = "countries"
     const val LOG_OUT = "logout"
     const val NOTIFICATION_TOOGLE = "clients/toggle-notifications"
     const val TERMS = "setting/terms"
     const val CONTACT_US = "contact"
     const val USAGE_POLICY = "setting/policy"
     const val ABOUT_APP = "setting/about_app"
     const val COMMON_QUESTIONS = "questions"

     //Staff
     const val PROVIDERS_ALL_MY_STUFFS = "providers/all-my-stuffs"
     const val PROVIDERS_ADD_NEW_STUFF = "providers/add-new-stuff"

     //NotificationsPagination
     const val PROVIDERS_MY_NOTIFICATIONS = "providers/my-notifications"

     //Reservations
     const val PROVIDERS_DAY_RESERVATIONS = "providers/day-reservations"
     const val PROVIDERS_ALL_MY_SERVICES = "providers/my-all-services"
     const val ADD_NEW_RESERVATION = "providers/add-reservation"
     const val BLOCK_NEW_TIME = "providers/add-new-blocked_time"
     const val RESERVATION_DETAILS = "providers/reservation-details/{id}"

     //Categories
     const val CATEGORIES= "providers/categories"
     const val ADD_CATEGORY= "providers/add-category"
     const val DELETE_CATEGORY= "providers/delete-category"
     const val ADD_CATEGORY_SERVICE = "providers/add-service"
     const val UPDATE_CATEGORY= "providers/update-category"
     const val UPDATE_CATEGORY_SERVICE = "providers/update-service"
     const val PROVIDERS_WALLET = "providers/wallet"
     const val MY_WORK = "providers/get-my-images"
     const val ABOUT_ME = "providers/my-all-works"
     const val ADD_WORK = "providers/add-image"
     const val DELETE_WORK = "providers/delete-image/{id}"
     /**
      * Shared by a GET that lists everything and a POST that adds a name search.
      */
     const val PROVIDERS_ALL_MY_PRODUCTION = "providers/all-my-production"
     const val PROVIDERS_ADD_NEW_PRODUCTION = "providers/add-new-production"
     const val GET_SERVICES= "providers/my-services"
     const val UPDATE_NOTES= "providers/update-my-notes"
     const val UPDATE_WORK_TIMES= "providers/update-my-workdays"
     /**
      * Shared by getProfile and both updateProfile overloads, all sent as POST.
      */
     const val PROVIDERS_PROFILE= "providers/profile"

     //Clients
     const val PROVIDERS_ADD_NEW_CLIENT = "providers/add-new-client"
     const val PROVIDERS_CLIENT_PROFILE = "providers/client-profile/{client_id}"
     const val PROVIDERS_UPDATE_CLIENT = "providers/update-client-profile/{client_id}"
     const val PROVIDERS_DELETE_CLIENT = "providers/delete-client/{client_id}"
     const val PROVIDER_ALL_CLIENTS = "providers/all-clients"
}
