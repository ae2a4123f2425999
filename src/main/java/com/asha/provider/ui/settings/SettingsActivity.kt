/*
 * Settings screen where the user switches between English and Arabic and turns notifications on or
 * off. The language label names the other language. Tapping it stores the new code, applies the
 * locale and restarts the app from the splash screen. The notification switch goes through
 * SettingsPresenter, which shows progress, calls the server and answers through the View callbacks
 * below. The presenter is created in initializeComponents and detached in onDestroy.
 */
package com.asha.provider.ui.settings

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.ui.splash.SplashActivity
import com.asha.provider.ui.usagePolicy.UsagePolicyActivity
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.LanguageCode
import com.asha.provider.utils.LocaleHelper
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : ParentActivity(), SettingsContract.View {
    // Language code read when the screen opens; changeLang compares against it to pick the target
    // language, so it must match the locale in effect at that moment.
    private var selectedLanguage = ""
    companion object {
         fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, SettingsActivity::class.java))
        }
    }

    // Assigned in initializeComponents; because it is lateinit, any use before that throws.
    lateinit var mPresenter: SettingsPresenter
    override fun getLayoutResource(): Int = R.layout.activity_settings
    override fun isEnableBack(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun isEnableToolbar(): Boolean = true
    override fun isRecycle(): Boolean = false
    override fun hideInputType(): Boolean = false

    override fun initializeComponents() {
        setToolbarTitle(resources.getString(R.string.settings))
        mPresenter = SettingsPresenter(this)
        selectedLanguage = LocaleHelper.getLanguage(this)
        // The label offers the opposite language: with "en" active it reads Arabic, and with any
        // other code, including "ar", it reads English.
        if (selectedLanguage == "en"){
            tvLanguage.text = resources.getString(R.string.arabic)
        } else{
            tvLanguage.text = resources.getString(R.string.english)
        }

        // The switch takes the stored value before its listener is attached, so this initial
        // assignment starts no request.
        switchNotification.isChecked = mSharedPrefManager.isNotification
        tvLanguage.setOnClickListener {
            changeLang()
        }
        switchNotification.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                // Sends what the switch now shows; the stored value follows only in
                // onResponseSuccess.
                mPresenter.onNotificationToggleClick(mSharedPrefManager.authToken
                        ?: throw NullPointerException(), isChecked)
            }
        })
        tvUsagePolicy.setOnClickListener {
            UsagePolicyActivity.startActivity(this)
        }

    }

    // Only "en" leads to Arabic; every other code leads to English. The splash screen is started
    // and finishAffinity closes this task's activities, so every screen is rebuilt under the new
    // locale.
    private fun changeLang(){
        if (selectedLanguage ==    "en") {
            mLanguagePrefManager.setAppLanguage( "ar")
            LocaleHelper.setLocale(this, LanguageCode.AR.code)
        } else {
            LocaleHelper.setLocale(this, LanguageCode.EN.code)
            mLanguagePrefManager.setAppLanguage("en")
        }
        SplashActivity.startActivity(this)
        finishAffinity()
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        CommonUtil.showSnackBar(mContext, settingsParent, data.message ?: throw NullPointerException(), R.color.colorAccent, R.color.colorPrimary)
        // The preference takes the switch's state only once the server confirms.
        mSharedPrefManager.isNotification = switchNotification.isChecked
        Log.e("after",mSharedPrefManager.isNotification.toString())
    }

    override fun onResponseError(errorBody: String) {
        // The error body is parsed as BaseResponse and its message shown.
        CommonUtil.showSnackBar(mContext, settingsParent, CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        // rel is the progress overlay; hideProgress hides it and clears the same flag once the
        // presenter reports any outcome.
        rel.visibility = View.VISIBLE
        // Block touches while the request is running
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
