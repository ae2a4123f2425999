/*
 * Shows the list of clients fetched with the stored auth token, and lets the user refresh it,
 * search it by email, number or name, open one client's profile, or start adding a new client.
 * Every load goes through ClientsPresenter.getAllClients, which calls showProgress first and then,
 * after hideProgress, one of onResponseSuccess, onResponseError or onResponseFailure. The list
 * from the last non-empty result is kept so that a tapped row position can be mapped to its client
 * id. The presenter is created in initializeComponents, and onResume and every listener depend on
 * it existing by then.
 */
package com.asha.provider.ui.clients

import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.listners.OnItemClickListener
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.clients.ClientModel
import com.asha.provider.models.clients.ClientsResponse
import com.asha.provider.ui.clients.addEditClient.AddClientActivity
import com.asha.provider.ui.clients.clientProfile.ClientProfileActivity
import com.asha.provider.utils.CommonUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ClientsFragment : BaseFragment(), ClientsContract.View, OnItemClickListener {
    /**
     * The list behind the current adapter, which onItemClick indexes by row position. It stays
     * null until a non-empty result arrives, and an empty result later leaves the previous list in
     * place.
     */
    private var clients: ArrayList<ClientModel>? = null
    /**
     * Set in initializeComponents; because it is lateinit, reading it before then throws.
     */
    lateinit var mPresenter: ClientsPresenter

    override fun initializeComponents(view: View) {
        mPresenter = ClientsPresenter(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(object :  SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                // A box holding only spaces counts as empty here and reloads the unfiltered list.
                if (requireView().findViewById<AppCompatEditText>(R.id.etClientsSearch).text.toString().trim()==""){
                    mPresenter.getAllClients(mSharedPrefManager.authToken!!,null,null,null)
                }else{
                   val searchKeyword = requireView().findViewById<AppCompatEditText>(R.id.etClientsSearch).text.toString()
                    if (searchKeyword.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+".toRegex())){
                        //this searchKeyword is email
                        mPresenter.getAllClients(mSharedPrefManager.authToken!!,null,searchKeyword,null)
                    }else if (searchKeyword.matches("^[0-9-]+$".toRegex())){
                        //this searchKeyword is mobile number
                        mPresenter.getAllClients(mSharedPrefManager.authToken!!,null,null,searchKeyword)
                    }else{
                        //this must be a name
                        mPresenter.getAllClients(mSharedPrefManager.authToken!!,searchKeyword,null,null)
                    }
                }
            }
        })
        //searchButton
        requireView().findViewById<AppCompatEditText>(R.id.etClientsSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action runs a query and is consumed by returning
                // true; any other action returns false, so its default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Make on click action for search Button
                    val searchKeyword = v!!.text.toString()
                    // This uses the same routing as the swipe-refresh handler, but this path skips
                    // the blank-text check before matching.
                    if (searchKeyword.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+".toRegex())){
                        //this searchKeyword is email
                        mPresenter.getAllClients(mSharedPrefManager.authToken!!,null,searchKeyword,null)
                    }else if (searchKeyword.matches("^[0-9-]+$".toRegex())){
                        //this searchKeyword is mobile number
                        mPresenter.getAllClients(mSharedPrefManager.authToken!!,null,null,searchKeyword)
                    }else{
                        //this must be a name
                        mPresenter.getAllClients(mSharedPrefManager.authToken!!,searchKeyword,null,null)
                    }
                    return true
                }
                return false
            }
        })
            //fabButton
        requireView().findViewById<FloatingActionButton>(R.id.fabAddNewClient).setOnClickListener(object : View.OnClickListener {
            // The cast requires that mContext is an AppCompatActivity.
            override fun onClick(v: View?) {
                //addClient
                AddClientActivity.startActivity(mContext as AppCompatActivity)
            }
        })


    }
    override fun onResume() {
        super.onResume()
        // Reloads the full, unfiltered list every time the fragment resumes, for example when
        // returning from the add or profile screen, whatever text is in the search box.
        mPresenter.getAllClients(mSharedPrefManager.authToken!!,null,null,null)
    }

    /**
     * Detaching also drops the presenter's interactor, so any later getAllClients call on this
     * presenter does nothing.
     */
    override fun onDestroyView() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroyView()
    }

    override fun onResponseSuccess(data: ClientsResponse) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // Both status panels are hidden first, so a success after a failure clears the no-internet
        // notice.
        requireView().findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layNoInternet).visibility = View.GONE
        // data.data is asserted non-null, so only an empty list reaches this branch; the previous
        // clients list and adapter stay attached but hidden.
        if (data.data!!.isNullOrEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).visibility=View.GONE
        }
        else{
            clients = data.data!!
            // A new adapter and layout manager are set for every non-empty result instead of
            // updating the old ones.
            val mAdapter = ClientsAdapter(mContext, clients!!, R.layout.recycler_item_clients)
            mAdapter.setOnItemClickListener(this)
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).adapter = mAdapter
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).layoutManager = LinearLayoutManager(mContext)
            requireView().findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvRecycler).visibility=View.VISIBLE
        }



    }

    /**
     * Leaves the list and panels as they were and only shows the server's error text, converted by
     * CommonUtil.errorMessage, in a snackbar on parentLayout.
     */
    override fun onResponseError(errorBody: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        CommonUtil.showSnackBar(mContext,requireView().findViewById<ConstraintLayout>(R.id.parentLayout),
            CommonUtil.errorMessage(mContext, errorBody),R.color.colorAccent,R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        // The no-internet panel stays visible until a later successful load hides it.
        requireView().findViewById<RelativeLayout>(R.id.layNoInternet).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        CommonUtil.handleException(mContext,t)
    }

    override fun showProgress() {
        requireView().findViewById<RelativeLayout>(R.id.rel).visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE makes the whole activity window ignore touches while the rel overlay
        // shows. hideProgress must clear it, and the presenter calls it before each result it
        // delivers.
        this.activity!!.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    override fun hideProgress() {
        requireView().findViewById<RelativeLayout>(R.id.rel).visibility = View.GONE
        this.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    override fun onItemClick(view: View, position: Int) {
        // position indexes clients, the same list given to the current adapter, so rows and
        // clients line up; the client's id must be non-null.
        ClientProfileActivity.startActivity(mContext as AppCompatActivity,clients!![position].id!!)

    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_clients
    }

    override fun isRecycle(): Boolean {
        return false
    }

}
