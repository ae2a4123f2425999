package com.asha.provider.models.auth.user

import com.asha.provider.models.categories.City
import com.asha.provider.models.categories.Country
import java.io.Serializable

/**
 * The provider's account, also serialized as part of Category. Latitude and longitude are strings
 * and need parsing before any numeric use.
 */
data class UserModel(

    val bref: String?,

    val city: City?,

    val country: Country?,

    val email: String?,

    val first_name: String?,

    val last_name: String?,

    val gender: String?,

    val id: Int,

    val identity_card: String?,

    val image: String?,

    val latitude: String?,

    val longitude: String?,

    val mobile: String?,

    val token: String?,

    val type: String?,

    val notification_toggle: Boolean,

    val wallet: Double?
) : Serializable
