/*
 * Shows the signed-in user's profile and offers edit, password change and logout. The profile is
 * fetched through MyProfilePresenter on every resume, and the presenter calls back into this view
 * to show or hide the progress overlay and to deliver a result. Logout and password change skip
 * the presenter and call ServiceApi from here directly. All three requests send the stored auth
 * token, asserted non-null. Non-2xx answers are shown as a snackbar over parentLayout, and
 * transport failures go to CommonUtil.handleException.
 */
package com.asha.provider.ui.auth.myProfile

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.auth.user.UserModel
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.ui.auth.myProfile.editMyProfile.EditProfileActivity
import com.asha.provider.ui.splash.SplashActivity
import com.asha.provider.utils.CommonUtil
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_my_profile.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyProfileActivity : ParentActivity(), MyProfileContract.View {

    /**
     * Assigned only in onResponseSuccess; until the first profile load succeeds, tapping edit does
     * nothing.
     */
    private lateinit var user: UserModel

    companion object {
        /**
         * Starts this screen with no extras, so every field shown comes from the profile request
         * made in onResume.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, MyProfileActivity::class.java))

        }
    }

    /**
     * Assigned in initializeComponents; onResume dereferences it, so that setup must run before
     * the first resume.
     */
    lateinit var mPresenter: MyProfilePresenter

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.my_profile))
        mPresenter = MyProfilePresenter(this)
        // The token is asserted with !!, so a missing token throws on tap instead of sending a
        // logout request.
        cardProfileLogout.setOnClickListener { logout(mSharedPrefManager.authToken!!) }
        tvProfilePasswordChange.setOnClickListener { showPasswordDialog() }
        cardProfileEdit.setOnClickListener { if (::user.isInitialized) EditProfileActivity.startActivity(mContext as AppCompatActivity, user) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from EditProfileActivity fetches the profile again
        // and redraws the edited values.
        mPresenter.getProfile(mSharedPrefManager.authToken!!)
    }

    /**
     * Builds a title-less dialog that spans the full width, is centred and has a transparent
     * window background, so only the layout's own card shows; it can be cancelled by back or an
     * outside tap.
     */
    private fun showPasswordDialog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.view_change_password)

        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        val etChangePasswordNew: EditText = dialog.findViewById(R.id.etChangePasswordNew)
        val etChangePasswordConfirm: EditText = dialog.findViewById(R.id.etChangePasswordConfirm)
        val btnChangePasswordConfirm: Button = dialog.findViewById(R.id.btnChangePasswordConfirm)

        btnChangePasswordConfirm.setOnClickListener {
            // Fields are checked in order and the handler returns at the first empty one; with
            // both empty, only the new-password field gets an error. Whitespace-only input counts
            // as empty, but the text sent is the untrimmed new-password value.
            if (etChangePasswordNew.text.toString().trim().isEmpty()) {
                etChangePasswordNew.error = getString(R.string.fill_empty_field)
                return@setOnClickListener
            } else if (etChangePasswordConfirm.text.toString().trim().isEmpty()) {
                etChangePasswordConfirm.error = getString(R.string.fill_empty_field)
                return@setOnClickListener
            } else {
                // The dialog is handed on so it is dismissed only after the server accepts the
                // change; on an error answer or failure it stays open for another try.
                changePassword(dialog, etChangePasswordNew.text.toString())
            }
        }

        dialog.show()

    }

    /**
     * Sends the token and the new password; the answer carries a message and the updated user,
     * both asserted non-null with !!.
     */
    private fun changePassword(dialog: Dialog, password: String) {
        val api = RetroWeb.getClient().create(ServiceApi::class.java)
        api.changePassword(mSharedPrefManager.authToken!!, password)
            .enqueue(object : Callback<UserResponse> {
                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    if (response.isSuccessful) {
                        CommonUtil.showSnackBar(
                            mContext,
                            parentLayout,
                            response.body()!!.message!!,
                            R.color.colorAccent,
                            R.color.colorPrimary
                        )
                        // Replaces the cached user data with the user returned by the server,
                        // before the dialog is dismissed.
                        mSharedPrefManager.userData = response.body()!!.data!!
                        dialog.dismiss()
                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            parentLayout,
                            CommonUtil.errorMessage(mContext, response.errorBody()!!.string()),
                            R.color.colorAccent,
                            R.color.colorPrimary
                        )
                    }
                }

                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    /**
     * Local sign-out happens only after the server answers 2xx; a rejected or failed call leaves
     * the stored session in place and only reports the problem.
     */
    private fun logout(auth: String) {
        RetroWeb.getClient().create(ServiceApi::class.java).logOut(auth)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (response.isSuccessful) {
                        mSharedPrefManager.logout()
                        SplashActivity.startActivity(mContext as AppCompatActivity)
                        // Closes this activity and the ones below it in the task, so back from the
                        // splash screen cannot return to the profile.
                        finishAffinity()
                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            parentLayout,
                            CommonUtil.errorMessage(mContext, response.errorBody()!!.string()),
                            R.color.colorAccent,
                            R.color.colorPrimary
                        )
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: UserResponse) {
        // Setting user here is what makes the edit card respond.
        user = data.data!!
        Picasso.with(mContext).load(user.image).into(ivProfileImage)
        // Joins first and last name with one space, for example "Sara" and "Ali" give "Sara Ali".
        tvProfileName.text = "${user.first_name} ${user.last_name}"
        // city is asserted non-null, so a profile without a city throws here before mobile and
        // email are set.
        tvProfileCity.text = user.city!!.name
        tvProfileMyInfoMobileValue.text = user.mobile
        tvProfileMyInfoEmailValue.text = user.email
    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            parentLayout,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    /**
     * Called from the presenter's onServiceRunning, before the profile request is queued.
     */
    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // block touches while the request is running
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

    }

    /**
     * Called by the presenter before it delivers any of the three outcomes, so touches are
     * restored even when loading fails.
     */
    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

    }

    /**
     * The synthetic view references used above, such as rel and parentLayout, come from this
     * layout.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_my_profile

    }

    override fun hideInputType(): Boolean {
        return true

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

    override fun isFullScreen(): Boolean {
        return false

    }
}
