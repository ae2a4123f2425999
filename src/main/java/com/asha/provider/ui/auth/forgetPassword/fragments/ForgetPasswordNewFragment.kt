/*
 * Last step of the password reset: sends the new password with the email kept on
 * ForgetPasswordActivity, and on success opens SplashActivity and closes the reset screens. Like
 * the code step, it fills the presenter's second view slot and leaves the first null, receiving a
 * BaseResponse on success. Progress, error and failure handling match the two earlier steps.
 */
package com.asha.provider.ui.auth.forgetPassword.fragments

import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.models.BaseResponse
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordActivity
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordContract
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordPresenter
import com.asha.provider.ui.splash.SplashActivity
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils
import kotlinx.android.synthetic.main.fragment_forget_password_new.*

class ForgetPasswordNewFragment : BaseFragment(), ForgetPasswordContract.View1 {

    private val mPresenter: ForgetPasswordPresenter = ForgetPasswordPresenter(view = null, view1 = this)
    override fun getLayoutResource(): Int {
        return R.layout.fragment_forget_password_new
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View) {
        btnPasswordConfirm.setOnClickListener {
            // The email comes from the activity, set there by the email step; the cast throws
            // under any other host activity.
            mPresenter.onConfirmClick(email = (activity as ForgetPasswordActivity).email,
                    password = etPasswordNew.text.toString())
        }
    }

    override fun showFieldError(field: String) {
        // Only the key "password" is acted on; any other key passed in does nothing.
        when (field) {
            "password" -> ValidationUtils.emptyValidation(etPasswordNew, getString(R.string.fill_empty_field))
        }
    }

    override fun onDestroy() {
        // Answers that arrive after the screen is gone reach no view; the presenter lives as long
        // as the fragment, also while its view sits on the back stack.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // SplashActivity is started first, then finishAffinity closes this activity and those
        // below it in the task with the same affinity, so pressing back cannot return to the reset
        // steps.
        SplashActivity.startActivity(mContext as AppCompatActivity)
        activity!!.finishAffinity();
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
        // Blocks touches on the whole window while the request runs, so the confirm button cannot
        // be pressed again.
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
