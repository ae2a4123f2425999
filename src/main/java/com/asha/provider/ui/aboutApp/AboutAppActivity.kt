/*
 * Shows the about-app title and text fetched from the server. initializeComponents builds an
 * AboutAppPresenter and asks it to load the content, and the presenter then calls back into this
 * view's progress and result methods. While the request runs, an overlay is visible and the window
 * ignores touches. The presenter hides that overlay on success, error or failure. onDestroy
 * detaches the presenter so that late answers are dropped.
 */
package com.asha.provider.ui.aboutApp

import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.usage.UsagePolicyResponse
import com.asha.provider.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_about_app.*

/**
 * AboutApp Activity
 */
class AboutAppActivity : ParentActivity(), AboutAppContract.View {


    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, AboutAppActivity::class.java))
        }
    }

    lateinit var mPresenter: AboutAppPresenter

    override fun getLayoutResource(): Int {
        return R.layout.activity_about_app

    }

    // The presenter must be assigned before getAboutApp is called, because its callbacks may reach
    // showProgress at once.
    override fun initializeComponents() {
        toolbarTitle = resources.getString(R.string.about_app)

        /*Initialize Presenter*/
        mPresenter = AboutAppPresenter(this)
        /*get Usage Policy Response*/
        mPresenter.getAboutApp()

        // Lets the body TextView scroll on its own when the policy text is longer than its visible
        // area.
        tvBody.movementMethod = ScrollingMovementMethod()


    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }


    override fun onResponseSuccess(data: UsagePolicyResponse) {
        // The response's data field is dereferenced with !!, so a body without data throws here.
        tvPolicyTitle.text = data.data!!.title
        tvBody.text = data.data!!.text
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    // The error body is parsed as BaseResponse and its message shown.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            aboutAppParent,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent, R.color.colorPrimary
        )
    }

    // Transport or parsing failures arrive here instead of onResponseError, because no HTTP error
    // body exists.
    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE blocks touches on the whole window, not only on the overlay, until
        // hideProgress clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


}
