package com.asha.provider.models.categories

import java.io.Serializable

/**
 * Embedded in UserModel, so it must remain Serializable for Category serialization.
 */
data class City(

    val id: Int,

    val name: String
) : Serializable
