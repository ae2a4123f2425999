/*
 * One notification record; every field is nullable and defaults to null.
 */
package com.asha.provider.models.notifications

import java.io.Serializable

/**
 * Implementing Serializable lets instances be passed through Java serialization.
 */
data class NotificationModel (
    var id: Int? = null,
    var type: String? = null,
    var user_id: Int? = null,
    var title: String? = null,
    var message: String? = null,
    var image_link: String? = null,
    var object_type: String? = null,
    var object_id: Int? = null,
    var created_at: String? = null
) : Serializable
