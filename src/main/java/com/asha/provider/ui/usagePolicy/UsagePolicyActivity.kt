/*
 * Shows the usage policy screen, with a title and a scrollable body filled from a server response.
 * Setup creates a presenter bound to this activity and starts the request. The presenter then
 * calls showProgress, and later hideProgress followed by one of the three result methods. A
 * success fills the two text views, an HTTP error shows a snackbar, and a failed call goes to a
 * shared exception handler. While loading, an overlay is visible and the window ignores touches.
 */
package com.asha.provider.ui.usagePolicy

import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.usage.UsagePolicyResponse
import com.asha.provider.utils.CommonUtil

class UsagePolicyActivity : ParentActivity(), UsagePolicyContract.View {

    companion object {
        /**
         * Uses an explicit intent with no extras, so the screen needs no input from the caller.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, UsagePolicyActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    /**
     * Assigned only in initializeComponents, and onDestroy reads it, so initializeComponents must
     * have run before the activity is destroyed.
     */
    lateinit var mPresenter: UsagePolicyPresenter

    override fun getLayoutResource(): Int {
        return R.layout.activity_usage_policy
    }

    override fun initializeComponents() {
        setToolbarTitle(resources.getString(R.string.usage_policy))

        // The presenter must exist before getUsagePolicy is called, because the presenter is what
        // later calls back into this view.
        mPresenter = UsagePolicyPresenter(this)
        mPresenter.getUsagePolicy()
        val tvBody: TextView = findViewById(R.id.tvBody)
        // Makes the body scroll inside its own bounds when the policy text is longer than the
        // view.
        tvBody.movementMethod = ScrollingMovementMethod()
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: UsagePolicyResponse) {
        val tvPolicyTitle: TextView = findViewById(R.id.tvPolicyTitle)
        // Both fields are read through !!, so a successful body is expected to carry non-null
        // data.
        tvPolicyTitle.text = data.data!!.title

        val tvBody: TextView = findViewById(R.id.tvBody)
        tvBody.text = data.data!!.text
    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            context = getMContext(),
            view = findViewById<ConstraintLayout>(R.id.usagePolicyParent),
            message = CommonUtil.errorMessage(getMContext(), errorBody),
            backgroundColor = R.color.colorPrimary,
            textColor = R.color.colorAccent
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(getMContext(), t)
    }

    override fun showProgress() {
        findViewById<RelativeLayout>(R.id.rel).visibility = View.VISIBLE
        // Blocks all touches on the window while loading, so the overlay also stops input;
        // hideProgress is the only place here that clears this flag.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        findViewById<RelativeLayout>(R.id.rel).visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun isFullScreen(): Boolean = false

    override fun isRecycle(): Boolean = false

    override fun isEnableBack() = true

    override fun isEnableToolbar(): Boolean = true

    override fun hideInputType(): Boolean = false
}
