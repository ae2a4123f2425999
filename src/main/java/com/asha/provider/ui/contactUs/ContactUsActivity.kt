/*
 * A screen that collects an email, subject and message and passes them, with the stored auth
 * token, to a presenter that validates and sends them. The presenter answers through this view. It
 * sends a string key to showFieldError when a rule fails, and calls showProgress and hideProgress
 * around the request. It then calls one of three result callbacks. Success toasts the server's
 * message and closes the screen, an error response shows a snackbar, and a failure goes to shared
 * exception handling.
 */
package com.asha.provider.ui.contactUs

import android.content.Intent
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : ParentActivity(), ContactUsContract.View {

    override fun isFullScreen(): Boolean {

        return false
    }

    override fun isEnableToolbar(): Boolean {

        return true
    }

    override fun isEnableBack(): Boolean {

        return true
    }

    override fun isRecycle(): Boolean {

        return false
    }

    override fun hideInputType(): Boolean {

        return false
    }

    override fun getLayoutResource(): Int {

        return R.layout.activity_contact_us
    }

    // Assigned in initializeComponents; onDestroy reads it, so it must be set before the activity
    // is destroyed or the lateinit access throws.
    lateinit var mPresenter: ContactUsPresenter


    override fun initializeComponents() {
        setToolbarTitle(resources.getString(R.string.contact_us))

        mPresenter = ContactUsPresenter(this)

        btnSend.setOnClickListener {
            // The token is taken with !!, so a missing stored token throws here, before the
            // presenter validates anything.
            mPresenter.onContactUsClick(
                mSharedPrefManager.authToken!!,
                etEmail.text.toString(),
                etSubject.text.toString(),
                etMessage.text.toString()
            )
        }

    }

    override fun showFieldError(field: String) {

        // Keys come from the presenter's validation. Both length keys share the
        // insufficient_content text, and an unmatched key leaves every field unchanged.
        when (field) {

            "email" -> {
                etEmail.error = resources.getString(R.string.please_enter_your_email)
            }

            "notEmail" -> {
                etEmail.error = resources.getString(R.string.please_enter_correct_email)
            }

            "subject" -> {
                etSubject.error = resources.getString(R.string.please_enter_subject)
            }

            "cInsufficient" -> {
                etMessage.error = resources.getString(R.string.insufficient_content)
            }

            "content" -> {
                etMessage.error = resources.getString(R.string.please_enter_message_content)
            }

            "sInsufficient" -> {
                etSubject.error = resources.getString(R.string.insufficient_content)
            }
        }

    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // The message is asserted non-null; finish closes this screen once the toast is queued.
        CommonUtil.makeToast(this, data.message!!)
        finish()

    }


    // The error body is expected to be BaseResponse JSON. Its message shows in a snackbar.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            contactUsParent,
            CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary
        )

    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // Blocks all touches while the overlay shows, so the form can't be sent again mid-request;
        // hideProgress must clear the flag or the window stays untouchable.
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    companion object {

        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, ContactUsActivity::class.java))
        }
    }


}
