/*
 * Shows the user's wallet balance. On setup it hands the stored auth token to a WalletPresenter,
 * which calls back into this activity's view methods to show or hide a spinner, fill in the
 * balance or report errors. Those callbacks arrive after the network request ends, and onDestroy
 * detaches the presenter so late answers are dropped.
 */
package com.asha.provider.ui.wallet

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : ParentActivity(), WalletContract.View {

    // Built with this activity as its view. The presenter keeps that reference until onDestroy
    // clears it.
    private val mPresenter = WalletPresenter(this)

    override fun initializeComponents() {
        toolbarTitle = getString(R.string.portfolio)
        // The !! throws if no auth token is stored, so this screen expects a signed-in user.
        mPresenter.onLoad(mSharedPrefManager.authToken!!)
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: UserResponse) {
        // data!! throws when the body has no data object. The wallet value is shown through
        // toString, with no formatting.
        tvMyCurrentAccountValue.text = data.data!!.wallet.toString()
    }

    override fun onResponseError(errorBody: String) {
        // The error body is parsed as BaseResponse and its message shown.
        CommonUtil.showSnackBar(mContext, parentLayout, CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        spin_kit.visibility = View.VISIBLE
        // While the spinner shows, the window takes no touch input. The presenter calls
        // hideProgress on success, error and failure, which clears the flag again.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        spin_kit.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_wallet
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    companion object {

        /**
         * Sends no extras; the screen reads everything it needs from shared preferences.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, WalletActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

}
