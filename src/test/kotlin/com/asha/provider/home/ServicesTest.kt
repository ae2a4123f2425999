/*
 * Covers a category's service list, opened from Home's categories page, and the add/edit form
 * behind it. Categories and services are seeded with addCategory and addService before openMain,
 * so the screen loads them when it opens. Later server changes appear only after pull, which
 * starts a refresh the way a user's swipe would. shown flattens each row into its name, price and
 * time text. form reads the form fields in the order category, name, price, time, details, so
 * expectations are plain string lists. One AddCategoryServicesActivity serves both adding and
 * editing, and only editing refuses a category change.
 */
package com.asha.provider.home

import android.view.View
import com.asha.provider.R
import com.asha.provider.ui.addCategoryServices.AddCategoryServicesActivity
import com.asha.provider.ui.categoryServices.CategoryServicesActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.categories.CategoriesFragment
import com.asha.provider.ui.views.ListDialog
import com.asha.stub.Service
import kotlinx.android.synthetic.main.activity_add_category_services.*
import kotlinx.android.synthetic.main.activity_category_services.btnAdd as addButton
import kotlinx.android.synthetic.main.activity_category_services.ibPopUpList
import kotlinx.android.synthetic.main.activity_category_services.layNoItem
import kotlinx.android.synthetic.main.activity_category_services.rel as loading
import kotlinx.android.synthetic.main.activity_category_services.rvRecycler
import kotlinx.android.synthetic.main.activity_category_services.swipeRefresh
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 18 to 20: a category's services (CategoryServicesActivity), adding and editing a service. */
class ServicesTest : HomeTest() {

    /** Taps the category's row on Home's services tab. */
    private fun openServices(main: MainActivity): CategoryServicesActivity {
        val list = page<CategoriesFragment>(main)
        // Rows are tapped only after the categories list's loading dialog has closed.
        waitFor { !list.dialog.isShowing }
        // Row 0 is the first category seeded in each test.
        rows(list.requireView().findViewById(R.id.rvCategories))[0].performClick()
        // The rel view, imported as loading, must be GONE before this returns, so callers can read
        // rvRecycler at once.
        return next<CategoryServicesActivity>(main).also { waitFor { it.loading.visibility == View.GONE } }
    }

    private fun shown(services: CategoryServicesActivity) = rows(services.rvRecycler).map {
        listOf(text(it, R.id.tvServiceName), text(it, R.id.tvServicePrice), text(it, R.id.tvServiceTime))
    }

    /**
     * Pulls the list to refresh: the spinner shows and the screen's refresh listener is called, as
     * SwipeRefreshLayout does once its spinner animation ends (an animation the host never draws).
     */
    private fun pull(services: CategoryServicesActivity) {
        pull(services.swipeRefresh)
        // isRefreshing turning false marks the end of the reload, so the list can be read as soon
        // as this returns.
        waitFor("the refresh") { !services.swipeRefresh.isRefreshing }
    }

    /**
     * Fills only the four free-text fields; the category is picked separately, through its list
     * dialog.
     */
    private fun AddCategoryServicesActivity.fill(name: String, price: String, time: String, details: String) {
        etService.setText(name)
        etPrice.setText(price)
        etTime.setText(time)
        etServiceDetails.setText(details)
    }

    private fun AddCategoryServicesActivity.form() =
        listOf(etCategory, etService, etPrice, etTime, etServiceDetails).map { it.text.toString() }

    @Test
    fun aCategorysServicesShowNameImagePriceAndTimeAndAPullRefreshesThem() {
        signIn()
        // Only this first category is opened, so the Nails service must not show: the list holds
        // one category's services.
        val cut = addCategory("قص", "Haircut")
        addService(addCategory("أظافر", "Nails"), "Gel", "80", "45")
        addService(cut, "Short cut", "50", "30")
        val services = openServices(openMain())

        assertEquals("قص", services.toolbarTitle)
        // Price and time are formatted for display: a price of 50 shows as "(50 SAR )" and a time
        // of 30 shows as "30 min".
        assertEquals(listOf(listOf("Short cut", "(50 SAR )", "30 min")), shown(services))
        waitFor("the image") { served(server.store.services.last().image) }

        // Added after the screen has loaded, so it can appear only after the pull. Its time of 2
        // is expected as "2 hour", while 30 is expected as "30 min".
        addService(cut, "Colour", "200.5", "2")
        pull(services)
        assertEquals(listOf(listOf("Short cut", "(50 SAR )", "30 min"), listOf("Colour", "(200.5 SAR )", "2 hour")),
            shown(services))
    }

    @Test
    fun aCategoryWithoutServicesShowsTheEmptyState() {
        signIn()
        addCategory("قص", "Haircut")
        val services = openServices(openMain())
        assertEquals(View.VISIBLE, services.layNoItem.visibility)
        assertEquals(0, rows(services.rvRecycler).size)
    }

    @Test
    fun aNewServiceIsSavedInThePickedCategoryAndListedAfterARefresh() {
        signIn()
        val cut = addCategory("قص", "Haircut")
        addCategory("أظافر", "Nails")
        val services = openServices(openMain())
        services.addButton.performClick()
        val add = next<AddCategoryServicesActivity>(services)
        add.etCategory.performClick()
        // Tapping the category field opens a ListDialog. listRows reads its rows, which are
        // expected in the order the categories were created.
        waitFor("the category list") { ShadowDialog.getLatestDialog() is ListDialog }
        val picks = listRows()
        assertEquals(listOf("قص", "أظافر"), picks.map { it.text.toString() })
        picks[0].performClick()
        add.imvServiceImage.performClick()
        pickPng(add)
        add.fill("Short cut", "50", "30", "Wash and cut")
        // The picked category's name comes first, followed by the four typed fields.
        assertEquals(listOf("قص", "Short cut", "50", "30", "Wash and cut"), add.form())
        add.btnAdd.performClick()
        waitFor { add.isFinishing }

        assertEquals("Service added successfully.", toast())
        val saved = server.store.services.single()
        // id, providerId and image are copied from the stored record itself, so the comparison
        // pins what the form sent: the category, name, description, price 50.0 and time 30.
        assertEquals(Service(saved.id, saved.providerId, cut.id, "Short cut", "Wash and cut", 50.0, 30, saved.image), saved)
        // The stored file must hold exactly the bytes of the picked PNG.
        assertArrayEquals(PNG, server.store.files[saved.image]!!.bytes)
        pull(services)
        assertEquals(listOf(listOf("Short cut", "(50 SAR )", "30 min")), shown(services))
    }

    @Test
    fun fromTheMenuAnIncompleteFormShowsTheMissingFieldAndARefusalItsMessage() {
        signIn()
        addCategory("قص", "Haircut")
        val services = openServices(openMain())
        // The popup button opens a balloon, and clicking its wrapper leads to the add form.
        services.ibPopUpList.performClick()
        waitFor("the balloon") { shadowOf(app).latestPopupWindow?.isShowing == true }
        balloonView().findViewById<View>(com.skydoves.balloon.R.id.balloon_wrapper).performClick()
        val add = next<AddCategoryServicesActivity>(services)
        add.fill("Short cut", "50", "30", "Wash and cut")
        add.btnAdd.performClick()
        // Neither an image nor a category has been chosen yet, and the image message is the one
        // shown, so the image check runs before the category check.
        assertEquals(add.getString(R.string.please_select_category_image), toast())

        add.imvServiceImage.performClick()
        pickPng(add)
        add.btnAdd.performClick()
        assertEquals(add.getString(R.string.please_select_category), toast())
        // The category message appears both as a toast and as the field's error.
        assertEquals(add.getString(R.string.please_select_category), add.etCategory.error)
        assertEquals(View.GONE, add.rel.visibility)   // nothing was sent
        assertEquals(0, server.store.services.size)

        // An invalid token makes the category list request fail, and the server's message then
        // shows in a snackbar.
        prefs.authToken = "Bearer expired"
        add.etCategory.performClick()
        waitFor { snackbar(add) != null }
        assertEquals("Unauthenticated.", snackbar(add))
    }

    @Test
    fun theEditFormShowsTheServicesOwnValuesAndSavesTheChanges() {
        signIn()
        addService(addCategory("قص", "Haircut"), "Short cut", "50", "30", "Wash and cut")
        val services = openServices(openMain())
        rows(services.rvRecycler)[0].findViewById<View>(R.id.tvEditService).performClick()
        val edit = next<AddCategoryServicesActivity>(services)
        assertEquals(listOf("قص", "Short cut", "50", "30", "Wash and cut"), edit.form())
        edit.etCategory.performClick()
        // In edit mode the category cannot be changed, so tapping the field only shows a toast.
        assertEquals(edit.getString(R.string.you_cannot_change_the_service_section), toast())

        edit.fill("Long cut", "60", "45", "Wash, cut and dry")
        edit.btnAdd.performClick()
        waitFor { edit.isFinishing }

        assertEquals("Service updated successfully.", toast())
        val saved = server.store.services.single()
        // Price and time are stored as numbers: the typed 60 and 45 become 60.0 and 45.
        assertEquals(listOf("Long cut", "Wash, cut and dry", 60.0, 45), listOf(saved.name, saved.description, saved.price, saved.time))
        pull(services)
        assertEquals(listOf(listOf("Long cut", "(60 SAR )", "45 min")), shown(services))
    }

    @Test
    fun anEditWithANewImageSavesTheImage() {
        signIn()
        addService(addCategory("قص", "Haircut"), "Short cut", "50", "30")
        val before = server.store.services.single().image
        val services = openServices(openMain())
        rows(services.rvRecycler)[0].findViewById<View>(R.id.tvEditService).performClick()
        val edit = next<AddCategoryServicesActivity>(services)
        edit.imvServiceImage.performClick()
        pickPng(edit)
        edit.btnAdd.performClick()
        waitFor { edit.isFinishing }

        val saved = server.store.services.single()
        // The newly picked image is stored under a new key, while the name, price and time stay as
        // they were.
        assertNotEquals(before, saved.image)
        assertArrayEquals(PNG, server.store.files[saved.image]!!.bytes)
        assertEquals(listOf("Short cut", 50.0, 30), listOf(saved.name, saved.price, saved.time))
    }
}
