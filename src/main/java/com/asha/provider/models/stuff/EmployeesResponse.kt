/*
 * Extends BaseResponse with a nullable list of EmployeeModel entries.
 */
package com.asha.provider.models.stuff

import com.asha.provider.models.BaseResponse

import java.util.ArrayList

/**
 * data has no default, unlike EmployeeResponse, so every caller must pass it, even if null.
 */
data class EmployeesResponse(var data: ArrayList<EmployeeModel>?) : BaseResponse()
