package com.asha.provider.models.categories

import java.io.Serializable

/**
 * Serializing a Category also serializes provider, so Provider must stay Serializable.
 */
data class Category(

    val id: Int,

    val image: String,

    val name: String,

    val name_ar: String,

    val name_en: String,

    val provider: Provider,

    val provider_id: Int
) : Serializable
