/*
 * Main screen with a side drawer and a bottom navigation bar, each routed through a listener field
 * that points back at this activity. Side-menu choices mostly open other activities, while
 * bottom-bar choices swap a fragment into R.id.content and set which of the logo, title and search
 * icon the toolbar shows. Logout goes through MainPresenter, which reports back through the
 * MainContract.View callbacks for progress, success, error and failure. initializeComponents must
 * run before any menu event or onDestroy, because it sets the lateinit presenter, listeners and
 * dialog.
 */
package com.asha.provider.ui.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.ui.aboutApp.AboutAppActivity
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.auth.myProfile.MyProfileActivity
import com.asha.provider.ui.clients.ClientsFragment
import com.asha.provider.ui.commonQuestions.CommonQuestionsActivity
import com.asha.provider.ui.contactUs.ContactUsActivity
import com.asha.provider.ui.main.home.homeFragment.HomeFragment
import com.asha.provider.ui.notifications.NotificationsFragment
import com.asha.provider.ui.products.ProductsActivity
import com.asha.provider.ui.reservations.MyReservationsFragment
import com.asha.provider.ui.settings.SettingsActivity
import com.asha.provider.ui.termsAndConditions.TermsAndConditionsActivity
import com.asha.provider.ui.wallet.WalletActivity
import com.asha.provider.utils.CommonUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

import dmax.dialog.SpotsDialog

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : ParentActivity(), OnNavigationItemListner, OnBottomNavigationItemListener,
    MainContract.View {

    private lateinit var mPresenter: MainPresenter
    private lateinit var listner: OnNavigationItemListner
    // Non-cancelable progress dialog built in initializeComponents and toggled by showProgress and
    // hideProgress while the presenter works.
    private lateinit var dialog: AlertDialog
    private lateinit var bottomListener: OnBottomNavigationItemListener
    // Set by the first back press and cleared by a delayed task 2000 ms later; a second press
    // while it is true exits.
    private var doubleBackToExitPressedOnce = false

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_main
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return false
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

    override fun initializeComponents() {

        dialog = SpotsDialog.Builder().setContext(this).setTheme(R.style.Custom).setCancelable(false).build()
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        val headerView = navView.getHeaderView(0)
        val tvUserName = headerView.findViewById<TextView>(R.id.tvUserName)
        // Joins first and last name with one space, e.g. "A" and "B" give "A B"; if either part is
        // null, %s prints it as the text null.
        val mUserName = String.format("%s %s",getMSharedPrefManager().userData.first_name, getMSharedPrefManager().userData.last_name )
        tvUserName.text = mUserName
        // Both listener fields point at this activity; the nav listeners below read them, so they
        // must be set before the menus can deliver events.
        listner = this
        bottomListener = this
        drawerLayout.addDrawerListener(toggle)
        // syncState matches the toolbar drawer icon to the drawer's current open or closed state.
        toggle.syncState()
        navView.setNavigationItemSelectedListener(mOnSideNavigationItemSelectedListener)
        navigation.setOnNavigationItemSelectedListener(onBottomNavigationItemListener)
        mPresenter = MainPresenter(this)

        // Starts in the same toolbar state and fragment as onHomeClick.
        imvLogo.visibility = View.VISIBLE

        tv_title.visibility = View.GONE

        ivSearch.visibility = View.GONE
        replaceFragment(HomeFragment())
    }

    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // super.onBackPressed runs first, then finishAffinity finishes this activity and those
            // below it in the task with the same affinity.
            super.onBackPressed()
            finishAffinity()
            return
        }

        // The first press only closes the drawer and warns; exiting needs a second press within
        // two seconds.
        drawerLayout.closeDrawer(GravityCompat.START)
        doubleBackToExitPressedOnce = true
        CommonUtil.makeToast(
            this@MainActivity,
            getString(R.string.please_click_back_again_to_exit)
        )

        // Handler() binds to the current thread's looper, here the main thread, so the reset runs
        // on the UI thread after 2000 ms.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    // Each branch forwards to listner; whatever the item, the drawer closes and true is returned
    // so the item shows as selected, and an id with no branch only closes the drawer.
    private val mOnSideNavigationItemSelectedListener =
        NavigationView.OnNavigationItemSelectedListener { item ->

            when (item.itemId) {

                R.id.sideItemMyProfile -> {
                    listner.onMyProfileClick()
                }
                R.id.sideItemSettings -> {
                    listner.onSettingClick()
                }
                R.id.sideItemFollowUs -> {
                    listner.onFollowUsClick()
                }
                R.id.sideItemContactUs -> {
                    listner.onContactUsClick()
                }
                R.id.sideItemAboutApp -> {
                    listner.onAboutAppClick()
                }

                R.id.sideItemTermsAndConditions -> {
                    listner.onTermsClick()
                }
                R.id.sideItemCommonQuestions -> {
                    listner.onCommonQuestionsClick()
                }
                R.id.sideItemLogOut -> {
                    listner.onLogoutClick()
                }
                R.id.sideItemPortfolio -> {
                    listner.onPortfolioClick()
                }
                R.id.sideItemProducts -> {

                    listner.onProductsClick()


                }

            }

            drawerLayout.closeDrawer(GravityCompat.START)
            return@OnNavigationItemSelectedListener true
        }
    // Returning true for every id, matched or not, lets the tapped tab become the selected one.
    private val onBottomNavigationItemListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigationHome -> {

                    bottomListener.onHomeClick()
                }

                R.id.navigationReservations -> {
                    bottomListener.onMyReservesClick()
                }

                R.id.navigationNotifications -> {
                    bottomListener.onNotificationsClick()
                }
                R.id.navigationClients -> {
                    bottomListener.onClientsClick()
                }

            }
            true
        }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    // Clears the stored session, opens login and closes this affinity's activities; the presenter
    // is only asked to log out in this class, and message must be non-null or the !! throws.
    override fun onResponseSuccess(data: BaseResponse) {

        getMSharedPrefManager().logout()
        LoginActivity.startActivity(this)
        finishAffinity()
        CommonUtil.makeToast(this, data.message!!)
    }

    // The error body is expected to be BaseResponse JSON with a message.
    override fun onResponseError(errorBody: String) {

        CommonUtil.showSnackBar(
            getMContext(),
            drawerLayout,
            CommonUtil.errorMessage(getMContext(), errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(getMContext(), t)
    }

    override fun showProgress() {
        dialog.show()
    }

    override fun hideProgress() {
        dialog.dismiss()
    }

    override fun onMyProfileClick() {
        // getMContext() is cast to AppCompatActivity, so it must return an activity context.
        MyProfileActivity.startActivity(getMContext() as AppCompatActivity)
    }


    override fun onSettingClick() {
        SettingsActivity.startActivity(this)
    }

    override fun onProductsClick() {
        ProductsActivity.startActivity(getMContext() as AppCompatActivity)
    }

    override fun onCommonQuestionsClick() {
        CommonQuestionsActivity.startActivity(this)
    }

    override fun onContactUsClick() {
        ContactUsActivity.startActivity(this)
    }

    override fun onAboutAppClick() {
        AboutAppActivity.startActivity(this)
    }

    override fun onTermsClick() {
        TermsAndConditionsActivity.startActivity(this)
    }

    override fun onPortfolioClick() {
        // The portfolio item opens the wallet screen.
        WalletActivity.startActivity(getMContext() as AppCompatActivity)

    }

    // Logs which social icon was tapped, by view id; the View must not be null. Its public (View)
    // signature is the one android:onClick in a layout expects.
    fun myFancyMethod(v: View?) {
        when (v!!.getId()) {
            R.id.imgf -> Log.e("hi", "from facebook")
            R.id.imvi -> Log.e("hi", "from insta")
            R.id.imvt -> Log.e("hi", "from twiter")

        }
    }

    // Does nothing, so the follow-us item only closes the drawer.
    override fun onFollowUsClick() {

    }

    // With a stored login the presenter sends the logout request using the token, which must then
    // be non-null; otherwise login opens directly without any request.
    override fun onLogoutClick() {
        if (getMSharedPrefManager().loginStatus) {
            val mUserToken = getMSharedPrefManager().authToken!!
            mPresenter.onLogOut(mUserToken)
        } else {
            LoginActivity.startActivity(this)
            finishAffinity()
        }

    }

    // Only the home tab shows the logo instead of the title.
    override fun onHomeClick() {
        imvLogo.visibility = View.VISIBLE

        tv_title.visibility = View.GONE

        ivSearch.visibility = View.GONE
        replaceFragment(HomeFragment())
    }

    override fun onMyReservesClick() {
        imvLogo.visibility = View.GONE

        tv_title.visibility = View.VISIBLE

        ivSearch.visibility = View.GONE
        setToolbarTitle(getString(R.string.reservations))

        replaceFragment(MyReservationsFragment())
    }

    // Notifications is the only tab that shows the search icon.
    override fun onNotificationsClick() {
        imvLogo.visibility = View.GONE

        tv_title.visibility = View.VISIBLE

        ivSearch.visibility = View.VISIBLE
        setToolbarTitle(getString(R.string.notifications))

        replaceFragment(NotificationsFragment())
    }

    override fun onClientsClick() {

        imvLogo.visibility = View.GONE

        tv_title.visibility = View.VISIBLE

        ivSearch.visibility = View.GONE
        setToolbarTitle(getString(R.string.clients))

        replaceFragment(ClientsFragment())
    }



    // Every tab switch builds a new fragment and pushes a back-stack entry, even when the same tab
    // is tapped again; commit runs asynchronously and throws IllegalStateException if called after
    // the activity state is saved.
    private fun replaceFragment(destFragment: Fragment) {
        // First get FragmentManager object.
        val fragmentManager = supportFragmentManager

        // Begin Fragment transaction.
        val fragmentTransaction = fragmentManager.beginTransaction()

        // Replace the layout holder with the required Fragment object.
        fragmentTransaction.replace(R.id.content, destFragment)

        // Add to the back stack and commit the Fragment replace action.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }



}
