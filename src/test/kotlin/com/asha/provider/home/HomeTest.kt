package com.asha.provider.home

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.homeFragment.HomeFragment
import com.asha.stub.Category
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Helpers for the Home screens: Main with its Home tab, its pages, lists and seeded data. */
abstract class HomeTest : AppTest() {

    /** A screen that saved may have asked for Home's About me tab (a static) without Main opening in that test. */
    @Before
    fun homeOpensOnItsDefaultTab() {
        HomeFragment.from = ""
    }

    /** MainActivity as the signed-in user finds it, with Home's pages built. */
    fun openMain(): MainActivity = launch<MainActivity>().also { main ->
        waitFor("Home's pages") { home(main)?.childFragmentManager?.fragments?.isNotEmpty() == true }
    }

    fun home(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.content) as? HomeFragment

    inline fun <reified T : Fragment> page(main: MainActivity): T =
        home(main)!!.childFragmentManager.fragments.filterIsInstance<T>().single()

    /** Answers the screen's image picker with a PNG, and takes the picker off the screens it started. */
    fun pickPng(from: Activity) {
        pickImage(from)
        shadowOf(from).nextStartedActivity
    }

    /** Whether the server has been asked for the stored file at this storage path (as an image loader does). */
    fun served(path: String?) = server.log.any { it.startsWith("GET /storage/app/$path ") }

    fun addCategory(ar: String, en: String): Category {
        api.addCategory(token, imagePart(), ar, en).execute()
        return server.store.categories.last()
    }

    fun addService(category: Category, name: String, price: String, time: String, details: String = "details") =
        api.addCategoryService(token, imagePart(), category.id, name, price, time, details).execute().body()!!

    /** The Balloon's popup content last shown (the edit/delete menu, the add-service menu). */
    fun balloonView(): View = shadowOf(app).latestPopupWindow.contentView
}
