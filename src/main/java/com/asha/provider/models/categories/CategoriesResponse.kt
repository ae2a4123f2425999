/*
 * Holds a category list with message and status strings, and unlike Category it is not
 * Serializable.
 */
package com.asha.provider.models.categories

import java.util.ArrayList

data class CategoriesResponse(

    val data: ArrayList<Category>,

    val message: String,

    val status: String
)
