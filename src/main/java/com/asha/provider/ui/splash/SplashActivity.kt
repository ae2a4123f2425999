/*
 * Shows a fade-in splash and then routes to the main screen when the stored login status is true,
 * or to login otherwise, finishing itself either way. Setup loads the animation, starts it at once
 * and asks the GPS detector for the location setting status. The detector reports back through the
 * two callbacks, and results from other screens are passed to it through onActivityResult. A
 * cancelled GPS alert triggers another check, and an enabled report restarts the splash animation.
 */
package com.asha.provider.ui.splash

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.main.MainActivity
import net.alexandroid.gps.GpsStatusDetector

class SplashActivity : ParentActivity(), GpsStatusDetector.GpsStatusDetectorCallBack {
    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_splash
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return false
    }

    lateinit var fade: Animation


    var enabled: Boolean = false

    lateinit var mGpsStatusDetector: GpsStatusDetector
    override fun initializeComponents() {
        // The animation must be loaded before setSplash, which starts it and attaches the
        // listener.
        fade = AnimationUtils.loadAnimation(mContext, R.anim.fade_in)
        setSplash()
        mGpsStatusDetector = GpsStatusDetector(this)
        mGpsStatusDetector.checkGpsStatus()
    }

    private fun setSplash(){
        // Clearing first lets a repeated call from onGpsSettingStatus restart the fade from its
        // beginning.
        findViewById<ConstraintLayout>(R.id.relSplash).clearAnimation()
        findViewById<ConstraintLayout>(R.id.relSplash).startAnimation(fade)
        fade.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // Runs each time a fade finishes; finish removes the splash, so back does not return
            // to it.
            override fun onAnimationEnd(animation: Animation) {
                if (mSharedPrefManager.loginStatus){
                    MainActivity.startActivity(this@SplashActivity)
                    finish()
                }else{
                    LoginActivity.startActivity(this@SplashActivity)
                    finish()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

    }

    override fun onGpsAlertCanceledByUser() {
        // Asks again after a cancel, so the check repeats each time the user dismisses the alert.
        mGpsStatusDetector.checkGpsStatus()
    }

    override fun onGpsSettingStatus(enabled: Boolean) {

        this.enabled = enabled
        if (enabled) {
            setSplash()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mGpsStatusDetector.checkOnActivityResult(requestCode, resultCode)
    }

    companion object {


        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, SplashActivity::class.java)
            // CLEAR_TOP drops any activities above an existing splash in the task, and NEW_TASK
            // lets the launch start a new task when none fits.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            appCompatActivity.startActivity(intent)
        }
    }
}
