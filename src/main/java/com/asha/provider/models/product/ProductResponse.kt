/*
 * Wraps a single ProductModel as data, which defaults to null.
 */
package com.asha.provider.models.product

import com.asha.provider.models.BaseResponse

data class ProductResponse(var data: ProductModel? =null): BaseResponse()
