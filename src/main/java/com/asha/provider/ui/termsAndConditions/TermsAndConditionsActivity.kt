/*
 * Shows the terms and conditions text fetched by the presenter, with a toolbar title and a back
 * button. The presenter is created in setup and asked for the terms at once. It calls showProgress
 * before the request and hideProgress before passing on the result, the error body or the failure.
 * Destroying the activity detaches the presenter from this view.
 */
package com.asha.provider.ui.termsAndConditions

import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.usage.UsagePolicyResponse
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_terms_and_conditions.*

class TermsAndConditionsActivity : ParentActivity(), TermsAndConditionsContract.View {

    // Assigned in initializeComponents; onDestroy expects it to be set by then.
    lateinit var mPresenter: TermsAndConditionsPresenter

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_terms_and_conditions
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun initializeComponents() {

        setToolbarTitle(resources.getString(R.string.terms_and_conditions))

        mPresenter = TermsAndConditionsPresenter(this)
        mPresenter.getTerms()

        // Lets a long body scroll inside the TextView itself.
        tvBody.setMovementMethod(ScrollingMovementMethod())

    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: UsagePolicyResponse) {
        // Both fields are forced non-null, so a successful response without a data object throws
        // here.
        tvPolicyTitle.text = data.data!!.title
        tvBody.text = data.data!!.text
    }

    override fun onResponseError(errorBody: String) {
        // The error body is expected to be BaseResponse JSON with a message to show in the
        // snackbar.
        CommonUtil.showSnackBar(
            mContext,
            termsParent,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        // Receives failures where no HTTP response arrived.
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // Block touches while the request is running
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        // Clearing the flag set in showProgress gives touches back; the presenter calls this first
        // on every success, error and failure path.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }


    companion object {
        // Method to start the activity from the other activities
        fun startActivity(appCompatActivity: AppCompatActivity) {
            // No intent flags are added, so the screen is stacked on the caller and back returns
            // to it.
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    TermsAndConditionsActivity::class.java
                )
            )
        }
    }
}
