/*
 * Shows the services of one category and lets the user open the screen for adding a service. The
 * companion `startActivity` puts the title and category id into the intent, and
 * `initializeComponents` reads them back. It then builds a `CategoryServicesPresenter` with this
 * activity as its view and requests the list with the stored auth token. Swipe-to-refresh sends
 * the same request again. Answers return through the three `onResponse*` callbacks, which update
 * the list and the empty-state layouts. `showProgress` and `hideProgress` pair up to block and
 * then restore touch input while a request runs.
 */
package com.asha.provider.ui.categoryServices

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.services.CategoryServicesRespons
import com.asha.provider.ui.addCategoryServices.AddCategoryServicesActivity
import com.asha.provider.utils.CommonUtil
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import kotlinx.android.synthetic.main.activity_category_services.*

class CategoryServicesActivity : ParentActivity(), CategoryServicesContract.View {

    companion object {
        /**
         * The extra keys "title" and "categoryId" must match the keys read in
         * `initializeComponents`, or the `!!` reads there throw.
         */
        fun startActivity(appCompatActivity: AppCompatActivity,categoryName:String,categoryId:Int) {
            appCompatActivity.startActivity(Intent(appCompatActivity, CategoryServicesActivity::class.java)
                .putExtra("title",categoryName)
                .putExtra("categoryId",categoryId))
        }
    }

    // `onDestroy` reads this field, so `initializeComponents` must assign it before the activity
    // is destroyed.
    lateinit var mPresenter: CategoryServicesPresenter
    // Replaced from the intent extras. It is also passed to each adapter so the edit screen
    // receives the category name.
    var categoryName:String=""
    var categoryId:Int=0

    override fun getLayoutResource(): Int {
        return R.layout.activity_category_services
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
      return true
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun showProgress() {
        // `FLAG_NOT_TOUCHABLE` makes the window ignore every touch while the `rel` overlay is
        // shown. `hideProgress` must clear it, or the screen stays unresponsive.
        rel.visibility= View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        rel.visibility= View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: CategoryServicesRespons) {
        // Each of the three callbacks stops the refresh spinner, so a pull-to-refresh never keeps
        // spinning after any answer.
        swipeRefresh.isRefreshing=false
        // Both empty-state layouts are hidden first, so a no-internet or no-item state from an
        // earlier load does not remain over new data.
        layNoItem.visibility=View.GONE
        layNoInternet.visibility=View.GONE

        // A null list and an empty list are handled alike. Both show `layNoItem` and create no
        // adapter.
        if (data.data==null||data.data!!.isEmpty()){
            layNoItem.visibility=View.VISIBLE
        }else {
            // Every successful load creates a fresh adapter and layout manager, replacing the list
            // shown before.
            var adapter=CategoryServicesAdapter(mContext,data.data!!,categoryName, R.layout.recycler_item_service)
            val manager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            rvRecycler.layoutManager = manager
            rvRecycler.adapter = adapter

        }
    }

    // The error body is parsed as BaseResponse and its message shown.
    override fun onResponseError(errorBody: String) {
        swipeRefresh.isRefreshing=false
        CommonUtil.showSnackBar(mContext, view = categoryServicesParent,
            message = CommonUtil.errorMessage(mContext, errorBody),
            textColor = R.color.colorAccent, backgroundColor = R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        // Only a transport failure shows `layNoInternet`. An HTTP error answer shows a snackbar
        // instead.
        layNoInternet.visibility=View.VISIBLE
        swipeRefresh.isRefreshing=false
        CommonUtil.handleException(mContext, t)

    }

    override fun initializeComponents() {
        // The `!!` throws if the intent carries no extras or no "title" string. The companion
        // `startActivity` always supplies both.
        categoryName=intent?.extras?.getString("title")!!
        setToolbarTitle(categoryName)
        // `getInt` returns 0 when extras exist but "categoryId" is absent, so a missing id becomes
        // category 0.
        categoryId = intent?.extras?.getInt("categoryId")!!
        mPresenter= CategoryServicesPresenter(this)
        // The `!!` on `authToken` throws if no token is stored.
        mPresenter.getCategoryServices(
            mSharedPrefManager.authToken!!,
            categoryId


        )

        swipeRefresh.setOnRefreshListener {
            mPresenter.getCategoryServices(
                mSharedPrefManager.authToken!!,
                categoryId
            )

        }

        // The "new" mode with two nulls opens the add screen with no service or category to
        // prefill. The balloon below opens it the same way.
        btnAdd.setOnClickListener {
            AddCategoryServicesActivity.startActivity(this@CategoryServicesActivity,"new",null,null)
        }
        // A new `Balloon` is built on every tap. `setLifecycleOwner(this)` ties it to this
        // activity's lifecycle, and `setDismissWhenShowAgain` dismisses it when it is shown again.
        ibPopUpList.setOnClickListener {view->
            val builder = Balloon.Builder(getMContext())
                .setLayout(R.layout.add_services_menu)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPosition(0.5f)
                .setWidth(110)
                .setHeight(50)
                .setBackgroundColor(ContextCompat.getColor(getMContext(),R.color.colorPrimary))
                .setBalloonAnimation(BalloonAnimation.CIRCULAR).setLifecycleOwner(this)
                .setDismissWhenTouchOutside(true)             .setDismissWhenShowAgain(true)

            builder.build()
            val balloon = builder.build()


            // Tapping anywhere on the balloon opens the add screen and then dismisses the popup.
            balloon.setOnBalloonClickListener {
                AddCategoryServicesActivity.startActivity(this@CategoryServicesActivity,"new",null,null)
                 balloon.dismiss()
            }
            // The popup is placed below the tapped button, with the arrow at 0.5f, centred,
            // pointing up at it.
            balloon.showAlignBottom(view)


        }
    }

}
