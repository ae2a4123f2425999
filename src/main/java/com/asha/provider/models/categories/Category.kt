package com.asha.provider.models.categories

import com.asha.provider.models.auth.user.UserModel
import java.io.Serializable

/**
 * Serializing a Category also serializes provider, so UserModel must stay Serializable.
 */
data class Category(

    val id: Int,

    val image: String,

    val name: String,

    val name_ar: String,

    val name_en: String,

    val provider: UserModel,

    val provider_id: Int
) : Serializable
