/*
 * Runs the login screen: it sends button taps to a LoginPresenter and shows the presenter's
 * callbacks as field errors, snackbars, a progress overlay or a move to another screen. A login
 * tap goes to the presenter, which checks the fields and starts the network call through its
 * interactor. The presenter then calls onResponseSuccess, onResponseError or onResponseFailure
 * here. A successful response for a "provider" user stores the session in shared preferences,
 * opens MainActivity and clears the task. Any other user type gets a refusal message. The small
 * overrides at the end set up the parent activity's layout and window.
 */
package com.asha.provider.ui.auth.login

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordActivity
import com.asha.provider.ui.auth.signUp.SignUpActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils
import com.karan.churi.PermissionManager.PermissionManager
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : ParentActivity(), LoginContract.View {


    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, LoginActivity::class.java))
        }
    }

    // The presenter is a local, so only the login click listener's closure keeps a reference to
    // it.
    override fun initializeComponents() {
        val mPresenter = LoginPresenter(this)

        //handle permission
        val mPermissionManager: PermissionManager = object : PermissionManager() {}
        mPermissionManager.checkAndRequestPermissions(mActivity)

        // The device token is stored before the listeners are set, because the login click reads
        // it back from preferences and sends it as the fcm argument, with "android" as the OS
        // type.
        mSharedPrefManager.deviceToken = CommonUtil.getDeviceToken(mContext)


        // The presenter checks email before password, so when both are empty only the email field
        // is flagged.
        btnLogin.setOnClickListener {
            mPresenter.onLoginClick(
                etEmail.text.toString(),
                etPassword.text.toString(),
                mSharedPrefManager.deviceToken!!,
                "android"
            )
        }

        tvCreateNew.setOnClickListener {
            SignUpActivity.startActivity(mContext as AppCompatActivity)
        }

        tvForgetPassword.setOnClickListener {
            ForgetPasswordActivity.startActivity(mContext as AppCompatActivity)
        }

    }

    // The keys match the strings sent by LoginPresenter. Any other value is ignored without a
    // message.
    override fun showFieldError(field: String) {
        when (field) {
            "email" -> {
                ValidationUtils.emptyValidation(
                    etEmail,
                    getString(R.string.fill_empty_field)
                )
            }

            "password" -> {
                ValidationUtils.emptyValidation(
                    etPassword,
                    getString(R.string.fill_empty_field)
                )
            }
        }
    }

    override fun onResponseSuccess(data: UserResponse) {
        // This is the body's own success flag, not the HTTP status. A 2xx reply can still carry a
        // failure, and then the server message is shown.
        if (!data.isSuccessful)
            CommonUtil.showSnackBar(
                mContext,
                signInParent,
                data.message!!,
                R.color.colorAccent,
                R.color.colorPrimary
            )
        else {
            // Only accounts whose type is "provider" may sign in here. The stored token gets a
            // "Bearer " prefix, so a token of abc is saved as "Bearer abc".
            if (data.data!!.type == "provider") {
                mSharedPrefManager.loginStatus = true
                mSharedPrefManager.authToken = "Bearer ${data.data!!.token}"
                mSharedPrefManager.userData = data.data!!
                mSharedPrefManager.isNotification = data.data!!.notification_toggle
                CommonUtil.showSnackBar(
                    mContext,
                    signInParent,
                    data.message!!,
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
                MainActivity.startActivity(mContext as AppCompatActivity)
                // finishAffinity closes this activity and those below it in the task, so pressing
                // Back in MainActivity does not return to login.
                finishAffinity()
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    signInParent,
                    getString(R.string.you_cannot_login_here),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }
        }
    }

    // errorBody is the raw text of a non-2xx reply. CommonUtil.errorMessage turns it into the
    // message that is shown.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            signInParent,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    // This is reached when no HTTP response arrived, for example after a network or parsing
    // exception.
    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // Touches are blocked while the request runs, to stop repeat taps. hideProgress must clear
        // the flag, or the window stays unresponsive.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

}
