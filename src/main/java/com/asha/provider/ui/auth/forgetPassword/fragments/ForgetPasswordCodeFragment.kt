/*
 * Second step of the password reset: sends the entered code together with the email kept on
 * ForgetPasswordActivity, and on success swaps this screen for ForgetPasswordNewFragment. The
 * presenter gets this fragment as its second view slot, with the first slot left null. Answers
 * come back through onResponseSuccess, onResponseError or onResponseFailure, and showProgress and
 * hideProgress bracket the request.
 */
package com.asha.provider.ui.auth.forgetPassword.fragments

import android.view.View
import android.view.WindowManager
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.models.BaseResponse
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordActivity
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordContract
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordPresenter
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils
import kotlinx.android.synthetic.main.fragment_forget_password_code.*

class ForgetPasswordCodeFragment : BaseFragment(), ForgetPasswordContract.View1 {

    private val mPresenter: ForgetPasswordPresenter = ForgetPasswordPresenter(view = null, view1 = this)
    override fun getLayoutResource(): Int {
        return R.layout.fragment_forget_password_code
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View) {
        btnSend.setOnClickListener {
            // The email is not typed on this screen; it is read from the activity, where
            // ForgetPasswordEmailFragment stored it after its own request succeeded. The cast
            // throws if the fragment is hosted by any other activity.
            mPresenter.onSendClick(email = (activity as ForgetPasswordActivity).email,
                    token = etCode.text.toString())
        }
    }

    override fun showFieldError(field: String) {
        // Only the key "token" is acted on; any other key passed in does nothing.
        when (field) {
            "token" -> ValidationUtils.emptyValidation(etCode, getString(R.string.fill_empty_field))
        }
    }

    override fun onDestroy() {
        // Answers that arrive after the screen is gone reach no view; the presenter lives as long
        // as the fragment, also while its view sits on the back stack.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    // The response body is not read; success alone moves the flow on to the new-password screen.
    override fun onResponseSuccess(data: BaseResponse) {
        (activity as ForgetPasswordActivity).replaceFragment(ForgetPasswordNewFragment())
    }

    override fun onResponseError(errorBody: String) {
        // The snack bar text is built from the raw error body by CommonUtil.errorMessage, not
        // shown as it arrives.
        CommonUtil.showSnackBar(context = mContext, view = parentLayout, message = CommonUtil.errorMessage(mContext, errorBody),
                textColor = R.color.colorAccent, backgroundColor = R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(context = mContext, t = t)
    }

    override fun showProgress() {
        spin_kit.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE makes the whole activity window ignore touches, so the button cannot
        // be pressed again while the request runs.
        activity!!.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        spin_kit.visibility = View.GONE
        // Clears the flag set in showProgress; without this the window keeps ignoring every touch.
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
