/*
 * Describes a product with nullable, null-defaulted fields; serializing a non-null provider
 * requires UserModel to be Serializable as well.
 */
package com.asha.provider.models.product

import com.asha.provider.models.auth.user.UserModel

import java.io.Serializable

data class ProductModel(
    var id: Int?=null,
    var name: String?=null,
    var provider_id: Int?=null,
    var description: String?=null,
    var price: Float?=null,
    var image: String?=null,
    var provider: UserModel?=null
) : Serializable
