/*
 * Wraps a list of MyWork entries with a status and message.
 */
package com.asha.provider.models.myWork

data class MyWorkResponse(
    val data: ArrayList<MyWork>,
    val message: String,
    val status: String
)
