/*
 * Serializable holder for an optional notification list, null unless set.
 */
package com.asha.provider.models.notifications

import java.io.Serializable

data class NotificationsResponse (
    var data: ArrayList<NotificationModel>? = null
) : Serializable
