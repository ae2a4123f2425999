/*
 * Extends BaseResponse with a single nullable ClientModel as data.
 */
package com.asha.provider.models.clients

import com.asha.provider.models.BaseResponse

data class ClientResponse(var data: ClientModel? = null): BaseResponse()
