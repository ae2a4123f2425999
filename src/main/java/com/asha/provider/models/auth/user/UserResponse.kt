/*
 * Extends BaseResponse with an optional UserModel payload that defaults to null when absent.
 */
package com.asha.provider.models.auth.user

import com.asha.provider.models.BaseResponse

data class UserResponse(
    val data: UserModel? = null
) : BaseResponse()
