/*
 * Holds a list of ServiceModel as data, which has no default and must be passed explicitly.
 */
package com.asha.provider.models.reservations

import com.asha.provider.models.BaseResponse

import java.io.Serializable
import java.util.ArrayList

data class ServicesResponse(var data: ArrayList<ServiceModel>?): BaseResponse(), Serializable
