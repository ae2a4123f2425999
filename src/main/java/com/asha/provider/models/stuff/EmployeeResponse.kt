/*
 * Extends BaseResponse with a single nullable EmployeeModel in data.
 */
package com.asha.provider.models.stuff

import com.asha.provider.models.BaseResponse

data class EmployeeResponse(var data: EmployeeModel? = null): BaseResponse()
