/*
 * Shows the product list and lets the user search it, refresh it and open the add-product screen.
 * Each load goes through ProductsPresenter, which answers through the ProductsContract.View
 * methods below: showProgress and hideProgress around a request, then one of onResponseSuccess,
 * onResponseError or onResponseFailure. The full list reloads on every resume, so coming back from
 * AddProductActivity shows current data. Every request reads the auth token from shared
 * preferences and throws if it is null.
 */
package com.asha.provider.ui.products

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.product.ProductsResponse
import com.asha.provider.ui.products.addProduct.AddProductActivity
import com.asha.provider.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_products.*

class ProductsActivity : ParentActivity(), ProductsContract.View {

    // Assigned in initializeComponents and read by onResume, so it must be set before onResume
    // runs or the lateinit access throws.
    lateinit var mPresenter: ProductsPresenter

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.products))
        ibPopUpList.setOnClickListener {
            val popup = PopupMenu(this@ProductsActivity, ibPopUpList)
            popup.menuInflater.inflate(R.menu.menu_products, popup.menu)
            // Returning true marks every item as handled, not just menuAddProduct.
            popup.setOnMenuItemClickListener { item ->
                if(item.itemId == R.id.menuAddProduct) {
                    AddProductActivity.startActivity(mContext as AppCompatActivity)
                }
                true
            }
            popup.show()
        }
        mPresenter = ProductsPresenter(this)
        swipeRefresh.setOnRefreshListener {
            // Blank or whitespace-only text reloads the full list; otherwise the untrimmed text is
            // searched, so "  " loads all products while "tea " is sent as "tea ".
            if(etProductsSearch.text.toString().trim()=="") {
                mPresenter.getAllProducts(mSharedPrefManager.authToken!!)
            } else {
                mPresenter.getProductsByName(mSharedPrefManager.authToken!!,etProductsSearch.text.toString())
            }

        }
        // Only the keyboard's search action starts a query; returning false leaves other actions
        // to default handling.
        etProductsSearch.setOnEditorActionListener { view, actionId, _ ->
            if(actionId != EditorInfo.IME_ACTION_SEARCH){
                false
            } else{
                mPresenter.getProductsByName(mSharedPrefManager.authToken!!,view.text.toString())
                true
            }
            
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getAllProducts(mSharedPrefManager.authToken!!)
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: ProductsResponse) {
        swipeRefresh.isRefreshing = false
        layNoItem.visibility = View.GONE
        layNoInternet.visibility = View.GONE
        // A null or empty list shows the empty-state layout in place of the recycler.
        if (data.data == null || data.data!!.isEmpty()) {
            layNoItem.visibility = View.VISIBLE
            rvRecycler.visibility = View.GONE
        }else{
            // A new adapter and layout manager are built on every successful response instead of
            // updating the existing ones.
            rvRecycler.adapter = ProductsAdapter(mContext,data.data!!,R.layout.recycler_item_products)
            rvRecycler.layoutManager = LinearLayoutManager(mContext)
            layNoItem.visibility = View.GONE
            rvRecycler.visibility = View.VISIBLE
        }
    }
    // Leaves the list and empty-state layouts as they are, only stopping the refresh spinner and
    // showing a message built from errorBody.
    override fun onResponseError(errorBody: String) {
        swipeRefresh.isRefreshing = false
        CommonUtil.showSnackBar(mContext,parentLayout,CommonUtil.errorMessage(mContext, errorBody),R.color.colorAccent,R.color.colorPrimary)
    }
    override fun onResponseFailure(t: Throwable) {
        // The recycler is not hidden here; only the next onResponseSuccess hides this layout
        // again.
        layNoInternet.visibility = View.VISIBLE
        swipeRefresh.isRefreshing = false
        CommonUtil.handleException(mContext, t)
    }
    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // Block touches while loading
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        // Must follow each showProgress, or the window keeps ignoring touches.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun getLayoutResource(): Int = R.layout.activity_products

    override fun hideInputType(): Boolean = true
    override fun isEnableBack(): Boolean = true
    override fun isEnableToolbar(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun isRecycle(): Boolean = false

    companion object { fun startActivity(appCompatActivity: AppCompatActivity) { appCompatActivity.startActivity(Intent(appCompatActivity,
        ProductsActivity::class.java)) } }
}
