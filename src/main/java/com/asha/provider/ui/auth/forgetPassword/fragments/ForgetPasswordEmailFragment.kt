/*
 * First step of the password reset: sends the typed email, and on success records that email on
 * ForgetPasswordActivity and replaces this screen with ForgetPasswordCodeFragment. Unlike the two
 * later steps, it fills the presenter's first view slot and leaves the second null, so its success
 * callback receives a UserResponse rather than a BaseResponse. The email saved here is what both
 * later fragments send with their own requests.
 */
package com.asha.provider.ui.auth.forgetPassword.fragments

import android.view.View
import android.view.WindowManager
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordActivity
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordContract
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordPresenter
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils
import kotlinx.android.synthetic.main.fragment_forget_password_email.*

class ForgetPasswordEmailFragment : BaseFragment(), ForgetPasswordContract.View {

    private val mPresenter: ForgetPasswordPresenter = ForgetPasswordPresenter(view = this, view1 = null)
    override fun getLayoutResource(): Int {
        return R.layout.fragment_forget_password_email
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View) {
        btnSendCode.setOnClickListener {
            // The text goes to the presenter as typed, with no trimming or check in this fragment.
            mPresenter.onSendCodeClick(email = etEmail.text.toString())
        }
    }

    override fun showFieldError(field: String) {
        // Only the key "email" is acted on; any other key passed in does nothing.
        when (field) {
            "email" -> ValidationUtils.emptyValidation(etEmail, getString(R.string.fill_empty_field))
        }
    }

    override fun onDestroy() {
        // Answers that arrive after the screen is gone reach no view; the presenter lives as long
        // as the fragment, also while its view sits on the back stack.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    // The UserResponse itself is not read. The email is kept on the activity because the code and
    // new-password screens read it from there when their buttons are pressed.
    override fun onResponseSuccess(data: UserResponse) {
        (activity as ForgetPasswordActivity).email = etEmail.text.toString()
        (activity as ForgetPasswordActivity).replaceFragment(ForgetPasswordCodeFragment())
    }

    override fun onResponseError(errorBody: String) {
        // The snack bar text is built from the raw error body by CommonUtil.errorMessage.
        CommonUtil.showSnackBar(context = mContext, view = parentLayout, message = CommonUtil.errorMessage(mContext, errorBody),
                textColor = R.color.colorAccent, backgroundColor = R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(context = mContext, t = t)
    }

    override fun showProgress() {
        spin_kit.visibility = View.VISIBLE
        // Blocks touches on the whole window until hideProgress clears the flag, so the request
        // cannot be sent twice by tapping.
        activity!!.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        spin_kit.visibility = View.GONE
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
