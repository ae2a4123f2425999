/*
 * Models a question with its id and its reply text.
 */
package com.asha.provider.models.commonQuestions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommonQuestion(
    val id: Int,
    val question: String,
    @SerializedName("replay ")
    val replay: String
):Serializable
