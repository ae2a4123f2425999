/*
 * Shows the services passed in by the caller as a checkable list and hands the checked subset back
 * to NewReservationActivity. The caller starts it through the companion startActivity, which puts
 * the list under the servicesList extra that initializeComponents reads. On confirm, the adapter's
 * own selection is written to NewReservationActivity.servicesList and the screen closes, with no
 * activity result returned.
 */
package com.asha.provider.ui.reservations.newReservation.services

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.reservations.ServiceModel
import com.asha.provider.ui.reservations.newReservation.NewReservationActivity
import kotlinx.android.synthetic.main.activity_services.*

class ServicesActivity : ParentActivity() {

    // Holds the services to display and is replaced by the intent extra in initializeComponents.
    var serviceList: ArrayList<ServiceModel> = ArrayList()
    // Stays null when the received list is empty, because no adapter is created then.
    var servicesAdapter: ServicesAdapter? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_services
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.services))

        /** get extras **/
        serviceList = intent?.extras?.getSerializable("servicesList") as ArrayList<ServiceModel>

        if (serviceList.isEmpty()) {
            tvNoServices.visibility = View.VISIBLE
        } else {
            tvNoServices.visibility = View.GONE
            servicesAdapter = ServicesAdapter(this, serviceList, R.layout.recycler_item_servies)
            // The cache size equals the item count, so every row's view can stay cached instead of
            // being rebound while scrolling.
            rvCenterServices.setItemViewCacheSize(serviceList.size)
            rvCenterServices.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rvCenterServices.adapter = servicesAdapter
            servicesAdapter!!.notifyDataSetChanged()
        }

        /** done action **/
        btnConfirm.setOnClickListener({
            // Hands back the adapter's checked items, or an empty list when no adapter exists. The
            // selection starts empty on every launch, so earlier choices are not pre-checked.
            NewReservationActivity.servicesList = servicesAdapter?.serviceList ?: ArrayList()
            finish()
        })

    }

    companion object {

        /** Start Activity */
        fun startActivity(appCompatActivity: AppCompatActivity, serviceList: ArrayList<ServiceModel>) {
            appCompatActivity.startActivity(
                    Intent(appCompatActivity, ServicesActivity::class.java)
                            .putExtra("servicesList", serviceList))
        }

    }
}
