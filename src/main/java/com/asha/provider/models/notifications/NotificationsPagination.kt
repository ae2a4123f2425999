/*
 * Extends BaseResponse with an optional nested NotificationsResponse, null by default.
 */
package com.asha.provider.models.notifications

import com.asha.provider.models.BaseResponse

data class NotificationsPagination(
    var data: NotificationsResponse? = null
) : BaseResponse()
