/*
 * Holds a list of ProductModel as data, null by default rather than empty.
 */
package com.asha.provider.models.product

import com.asha.provider.models.BaseResponse

import java.util.ArrayList

data class ProductsResponse(var data: ArrayList<ProductModel>?=null): BaseResponse()
