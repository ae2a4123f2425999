/*
 * Response body holding an optional list of common questions, a message and a status.
 */
package com.asha.provider.models.commonQuestions

import java.util.ArrayList

data class CommonQuestionsResponse(
    val `data`: ArrayList<CommonQuestion>?,
    val message: String,
    val status: String
)
