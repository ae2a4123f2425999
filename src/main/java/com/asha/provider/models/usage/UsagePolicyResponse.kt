/*
 * Response wrapper adding an optional policy page to the shared base fields.
 */
package com.asha.provider.models.usage

import com.asha.provider.models.BaseResponse

class UsagePolicyResponse : BaseResponse() {
    val data: UsagePolicyModel? = null
}
