/*
 * Hosts the password-reset flow as a series of fragments swapped inside one full-screen container,
 * with no toolbar and Back enabled. The first step is placed when the screen is set up. Later
 * steps are pushed through replaceFragment. The public email field starts empty and is never set
 * by this class.
 */
package com.asha.provider.ui.auth.forgetPassword

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.ui.auth.forgetPassword.fragments.ForgetPasswordEmailFragment

class ForgetPasswordActivity : ParentActivity() {


    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_forget_password
    }

    override fun initializeComponents() {
        // The flow opens on the email step, off the back stack so that Back from it leaves the
        // flow; later steps are swapped into the same container through replaceFragment.
        supportFragmentManager.beginTransaction().replace(R.id.forgetPasswordLayout, ForgetPasswordEmailFragment()).commit()
    }


    /**
     * Each call adds one back-stack entry, so pressing Back returns to whichever step was showing
     * before this call.
     */
    fun replaceFragment(destFragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.forgetPasswordLayout, destFragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }


    var email: String = ""
    companion object{
        /**
         * Opens the flow from any AppCompatActivity using an explicit intent with no extras.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, ForgetPasswordActivity::class.java))
        }
    }
}
