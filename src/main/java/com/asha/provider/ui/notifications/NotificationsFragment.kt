/*
 * Shows the notification list screen. It asks the presenter for notifications on every resume and
 * on each swipe-to-refresh, then switches between the list, an empty-state layout and a
 * no-connection layout as results come back. The presenter calls showProgress and hideProgress
 * around each request, and while progress shows, the whole window ignores touches.
 */
package com.asha.provider.ui.notifications

import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.models.notifications.NotificationsPagination
import com.asha.provider.utils.CommonUtil

class NotificationsFragment : BaseFragment(), NotificationsContract.View {
    /**
     * Assigned in initializeComponents; onResume and onDestroyView throw if it is still unset.
     */
    lateinit var mPresenter: NotificationsPresenter

    override fun initializeComponents(view: View) {
        mPresenter = NotificationsPresenter(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // authToken!! throws if no token is stored.
            mPresenter.getAllNotifications(mSharedPrefManager.authToken!!)
        }
    }


    override fun onResume() {
        super.onResume()
        mPresenter.getAllNotifications(mSharedPrefManager.authToken!!)
    }

    override fun onDestroyView() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroyView()
    }

    override fun onResponseSuccess(data: NotificationsPagination) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // Both state layouts are hidden first, so a previous empty or offline state never lingers
        // over a fresh result.
        requireView().findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layNoInternet).visibility = View.GONE

        val list = data.data!!.data
        // A null or empty inner list counts as empty and shows layNoItem; data.data!! throws if
        // the page wrapper itself is null.
        if (list == null || list.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).visibility = View.GONE
        } else {
            // Each success builds a new adapter, replacing the old rows rather than appending to
            // them.
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).adapter = NotificationsAdapter(mContext, data.data!!.data!!, R.layout.recycler_item_notifications)
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).layoutManager = LinearLayoutManager(mContext)

            requireView().findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).visibility = View.VISIBLE
        }
    }

    override fun onResponseError(errorBody: String) {
        // Unlike a failure, an error reply leaves the current list and state layouts as they are.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // Expects errorBody to be JSON that maps to BaseResponse with a message.
        CommonUtil.showSnackBar(mContext, requireView().findViewById<ConstraintLayout>(R.id.parentLayout), CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        // Only layNoInternet is shown; the recycler keeps whatever rows it held before.
        requireView().findViewById<RelativeLayout>(R.id.layNoInternet).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        requireView().findViewById<RelativeLayout>(R.id.rel).visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE stops the window from taking touches until hideProgress clears it.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        requireView().findViewById<RelativeLayout>(R.id.rel).visibility = View.GONE
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_notifications
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
