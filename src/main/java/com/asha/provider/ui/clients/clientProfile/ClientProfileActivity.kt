/*
 * Shows one client's profile and lets the user edit or delete that client. The client id comes
 * from the launching intent, and a fetch through the presenter fills in the name, the avatar or an
 * initial, the contact details, the advertisement choice and the reservation counts. Results
 * arrive through the contract's View callbacks, and showProgress and hideProgress toggle an
 * overlay that blocks touches. The popup menu opens EditClientActivity with the loaded client, or
 * sends a delete request directly and closes the screen when it succeeds.
 */
package com.asha.provider.ui.clients.clientProfile

import android.content.Intent
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.clients.ClientModel
import com.asha.provider.models.clients.ClientResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.ui.clients.addEditClient.EditClientActivity
import com.asha.provider.utils.CommonUtil
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_client_profile.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClientProfileActivity : ParentActivity(), ClientProfileContract.View {

    lateinit var client: ClientModel

    companion object {
        /**
         * Puts the id under "client_id", the same key onResume reads back.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, clientId: Int) {
            appCompatActivity.startActivity(Intent(appCompatActivity, ClientProfileActivity::class.java)
                    .putExtra("client_id", clientId))
        }
    }

    private lateinit var mPresenter: ClientProfilePresenter

    /**
     * Sets up the presenter and the popup menu; the profile itself is loaded later, in onResume.
     */
    override fun initializeComponents() {
        mPresenter = ClientProfilePresenter(this)
        ibPopUpList.setOnClickListener {
            val popup = PopupMenu(this, ibPopUpList)
            popup.menuInflater.inflate(R.menu.menu_provider_client, popup.menu)

            popup.setOnMenuItemClickListener { item ->
                // Until the profile has loaded there is no client to edit or delete.
                if (::client.isInitialized) when (item.itemId) {
                    R.id.menuClientProfileEdit -> {

                        // Hands over the client model that is already loaded, so the edit screen
                        // starts from the data shown here.
                        EditClientActivity.startActivity(mContext as AppCompatActivity, client)

                    }
                    R.id.menuClientProfileDelete -> {
                        deleteClient(client.id)
                    }
                }
                // Returning true marks the click as handled, even when client is not yet loaded
                // and nothing runs.
                true
            }
            popup.show()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the profile is fetched again when the user comes back, for
        // example after closing the edit screen. A missing extra gives id 0.
        mPresenter.getClientProfile(mSharedPrefManager.authToken!!, intent.getIntExtra("client_id", 0))
    }

    fun deleteClient(clientId: Int?) {
        // Calls the service directly rather than through the presenter, so no progress overlay
        // appears during the delete.
        val service = RetroWeb.getClient().create(ServiceApi::class.java)
        service.deleteClient(mSharedPrefManager.authToken!!, clientId!!).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {

                CommonUtil.handleException(mContext, t)
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {


                if (response.isSuccessful) {
                    CommonUtil.makeToast(mContext, response.body()!!.message!!)
                    // Closes the profile after a successful delete, because the client no longer
                    // exists.
                    finish()
                } else {

                    // The error body is read as a BaseResponse.
                    CommonUtil.showSnackBar(mContext, parentLayout, CommonUtil.errorMessage(mContext, response.errorBody()!!.string()), R.color.colorAccent, R.color.colorPrimary)
                }
            }
        })
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: ClientResponse) {

        // This is the only place client is set; the menu's edit and delete wait for it.
        client = data.data!!
        if (client.image.isNullOrEmpty()) {
            ivClientImage.visibility = View.GONE
            relClientImage.visibility = View.VISIBLE


            // With no image, the first letter of the first name stands in as the avatar, e.g.
            // "Sara" shows "S".
            tvClientImage.text = client.first_name!![0].toString()
        } else {
            ivClientImage.visibility = View.VISIBLE
            relClientImage.visibility = View.INVISIBLE
            // Relative image paths are prefixed with the storage base URL
            val imageUrl: String?
            if ((client.image!!.startsWith(RetroWeb.storageUrl)))
                imageUrl = client.image
            else
                imageUrl = RetroWeb.storageUrl + client.image
            Picasso.with(mContext).load(imageUrl)
                    .placeholder(R.drawable.ef_image_placeholder).into(ivClientImage)
        }

        tvClientName.text = String.format("%s %s",client.first_name, client.last_name)
        etClientEmailValue.setText(client.email!!)
        etClientGenderValue.setText(client.gender!!)
        val accept_ad: String?
        if (client.accept_advertisement!! == "1")
            accept_ad = getString(R.string.accept_advertisements_notifications)
        else
            accept_ad = getString(R.string.reject_advertisements_notifications)
        etClientAcceptAdsValue.setText(accept_ad)

        // Each of the four counters shows the count field of its reservation group from the
        // response.
        tvClientAllReservesValue.text = client.all_resrvations!!.count.toString()
        tvClientFinishedReservesValue.text = client.finish_resrvations!!.count.toString()
        tvClientCompleteReservesValue.text = client.reservations!!.completed!!.count.toString()
        tvClientPendingReservesValue.text = client.reservations!!.pending!!.count.toString()
    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(mContext, parentLayout, CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        // rel is the loading overlay; hideProgress hides it and clears the same touch flag.
        rel.visibility = View.VISIBLE
        // Block touches while loading
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * This layout supplies the views bound through the synthetic import, including parentLayout,
     * rel and ibPopUpList.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_client_profile
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

}
