/*
 * Pairs an AboutMe payload with message and status strings, all declared non-null.
 */
package com.asha.provider.models.aboutMe

data class AboutMeResponse(
    val data: AboutMe,
    val message: String,
    val status: String
)
