/*
 * Serializable id and name pair; both fields are nullable and default to null.
 */
package com.asha.provider.models

import java.io.Serializable

data class ListModel(
    var id: Int?= null,
    var name: String?= null,
) : Serializable
