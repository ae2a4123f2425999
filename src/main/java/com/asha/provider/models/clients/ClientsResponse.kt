/*
 * Extends BaseResponse with a nullable list of ClientModel entries.
 */
package com.asha.provider.models.clients

import com.asha.provider.models.BaseResponse

data class ClientsResponse(var data: ArrayList<ClientModel>? = null): BaseResponse()
