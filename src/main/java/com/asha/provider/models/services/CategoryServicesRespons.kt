/*
 * Wraps a list of CategoryService entries with a status and a message.
 */
package com.asha.provider.models.services

import java.io.Serializable
import java.util.ArrayList

/**
 * data is a non-null ArrayList, a concrete serializable type.
 */
data class CategoryServicesRespons(val data: ArrayList<CategoryService>,
                               val message: String,
                               val status: String):Serializable
