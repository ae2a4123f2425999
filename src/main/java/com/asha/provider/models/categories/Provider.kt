package com.asha.provider.models.categories

import java.io.Serializable

/**
 * Serialized as part of Category. Latitude and longitude are strings and need parsing before any
 * numeric use.
 */
data class Provider(

    val bref: String,

    val city: City,

    val country: Country,

    val email: String,

    val first_name: String,

    val gender: String,

    val id: Int,

    val identity_card: String,

    val image: String,

    val latitude: String,

    val longitude: String,

    val mobile: String,

    val token: String,

    val type: String
) : Serializable
