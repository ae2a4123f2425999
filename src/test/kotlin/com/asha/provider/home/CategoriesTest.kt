/*
 * Tests of Home's Services tab, which lists categories and lets the provider add, edit and delete
 * one through AddCategoryActivity and a Balloon popup. Categories and services are seeded through
 * the API. After a save, the add screen starts a new activity, and the list is checked in the Main
 * returned by next. Each check also reads the server's store: names, stored image bytes and what a
 * delete removes.
 */
package com.asha.provider.home

import android.view.View
import com.asha.provider.R
import com.asha.provider.ui.addCategory.AddCategoryActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.categories.CategoriesFragment
import kotlinx.android.synthetic.main.activity_add_category.*
import kotlinx.android.synthetic.main.fragment_categories.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 14 to 17: Home's services tab lists the categories; add, edit and delete one. */
class CategoriesTest : HomeTest() {

    /**
     * Each read waits for the fragment's loading dialog to close so rows reflect the server's
     * answer.
     */
    private fun categories(main: MainActivity) = page<CategoriesFragment>(main).also { waitFor { !it.dialog.isShowing } }

    private fun names(list: CategoriesFragment) = rows(list.rvCategories).map { text(it, R.id.tvCategoryName) }

    /** Taps the row's edit icon and then the balloon's entry. */
    private fun menu(list: CategoriesFragment, row: Int, entry: Int) {
        rows(list.rvCategories)[row].findViewById<View>(R.id.imvEditCategory).performClick()
        // The Balloon shows as a popup window, so the wait polls the app's latest popup before its
        // entry is clicked.
        waitFor("the balloon") { shadowOf(app).latestPopupWindow?.isShowing == true }
        balloonView().findViewById<View>(entry).performClick()
    }

    @Test
    fun theServicesTabListsTheCategoriesWithNameAndImage() {
        signIn()
        val cut = addCategory("قص", "Haircut")
        val nails = addCategory("أظافر", "Nails")
        val main = openMain()
        // Home opens on page 1, the Services tab, because the @Before hook clears
        // HomeFragment.from.
        assertEquals(1, home(main)!!.vpProviderPages.currentItem)
        val list = categories(main)

        // Rows keep the order the categories were added in.
        assertEquals(listOf("قص", "أظافر"), names(list))
        // Loading the images shows up as GET requests for their storage paths in the server log.
        waitFor("the images") { served(cut.image) && served(nails.image) }
        assertEquals(View.GONE, list.noCategory.visibility)
    }

    @Test
    fun withoutCategoriesTheTabSaysSo() {
        signIn()
        val list = categories(openMain())
        assertEquals(View.VISIBLE, list.noCategory.visibility)
        assertEquals("No categories", list.noCategory.text.toString())
    }

    @Test
    fun aNewCategoryWithBothNamesAndAnImageIsListedAfterMainRestarts() {
        signIn()
        val main = openMain()
        categories(main).imvAddCategory.performClick()
        val add = next<AddCategoryActivity>(main)
        add.imvFilter.performClick()
        pickPng(add)
        add.etArabic.setText("حناء")
        add.etEnglishName.setText("Henna")
        add.btnAdd.performClick()
        // Saving ends by starting another activity, so the wait looks for that instead of the
        // screen finishing.
        waitFor { shadowOf(add).peekNextStartedActivity() != null }

        assertEquals("Category added successfully.", toast())
        val saved = server.store.categories.single()
        assertEquals("حناء" to "Henna", saved.nameAr to saved.nameEn)
        // The uploaded file's stored bytes must equal the PNG picked.
        assertArrayEquals(PNG, server.store.files[saved.image]!!.bytes)
        assertEquals(listOf("حناء"), names(categories(next(add))))
    }

    @Test
    fun aMissingImageOrNameShowsItsErrorAndARefusalShowsTheServersMessage() {
        signIn()
        val main = openMain()
        categories(main).imvAddCategory.performClick()
        val add = next<AddCategoryActivity>(main)
        add.etArabic.setText("حناء")
        add.etEnglishName.setText("Henna")
        add.btnAdd.performClick()
        // The image is checked before the names, so with both names filled the missing image is
        // reported by toast.
        assertEquals(add.getString(R.string.please_select_category_image), toast())

        add.imvFilter.performClick()
        pickPng(add)
        add.etArabic.setText("")
        add.btnAdd.performClick()
        // Each empty name field gets the same message, Arabic checked before English.
        assertEquals(add.getString(R.string.please_enter_category_name), add.etArabic.error)
        add.etArabic.setText("حناء")
        add.etEnglishName.setText("")
        add.btnAdd.performClick()
        assertEquals(add.getString(R.string.please_enter_category_name), add.etEnglishName.error)
        // The overlay never showed, so none of the three refusals reached the server.
        assertEquals(View.GONE, add.rel.visibility)   // nothing was sent

        add.etEnglishName.setText("Henna")
        // A bad token makes the server refuse, and its "Unauthenticated." reaches the snackbar
        // while nothing is stored.
        prefs.authToken = "Bearer expired"
        add.btnAdd.performClick()
        waitFor { snackbar(add) != null }
        assertEquals("Unauthenticated.", snackbar(add))
        assertEquals(0, server.store.categories.size)
    }

    @Test
    fun editedNamesAndANewImageAreSavedAndListed() {
        signIn()
        val cut = addCategory("قص", "Haircut")
        val oldImage = cut.image
        val main = openMain()
        // The balloon's edit entry reopens AddCategoryActivity filled with the row's names.
        menu(categories(main), 0, R.id.tvEdit5)
        val edit = next<AddCategoryActivity>(main)
        assertEquals("قص" to "Haircut", edit.etArabic.text.toString() to edit.etEnglishName.text.toString())

        edit.etArabic.setText("قص شعر")
        edit.etEnglishName.setText("Hair cut")
        edit.imvFilter.performClick()
        pickPng(edit)
        edit.btnAdd.performClick()
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals("Category updated successfully.", toast())
        // cut came from server.store, so these checks read the stored category after the edit.
        assertEquals("قص شعر" to "Hair cut", cut.nameAr to cut.nameEn)
        // A new upload gives the category a different storage path.
        assertNotEquals(oldImage, cut.image)
        assertArrayEquals(PNG, server.store.files[cut.image]!!.bytes)
        assertEquals(listOf("قص شعر"), names(categories(next(edit))))
    }

    @Test
    fun namesAloneAreSavedAndTheImageKept() {
        signIn()
        val cut = addCategory("قص", "Haircut")
        val image = cut.image
        val main = openMain()
        menu(categories(main), 0, R.id.tvEdit5)
        val edit = next<AddCategoryActivity>(main)
        edit.etEnglishName.setText("")
        edit.btnAdd.performClick()
        // The edit screen runs the same name check as the add screen.
        assertEquals(edit.getString(R.string.please_enter_category_name), edit.etEnglishName.error)

        edit.etEnglishName.setText("Hair cut")
        edit.btnAdd.performClick()
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        assertEquals("قص" to "Hair cut", cut.nameAr to cut.nameEn)
        // With no new image picked, the stored path is kept.
        assertEquals(image, cut.image)
        assertEquals(listOf("قص"), names(categories(next(edit))))
    }

    @Test
    fun aConfirmedDeleteRemovesTheRowAndTheServerDropsTheCategoryAndItsServices() {
        signIn()
        val cut = addCategory("قص", "Haircut")
        val nails = addCategory("أظافر", "Nails")
        addService(cut, "Short cut", "50", "30")
        addService(nails, "Gel", "80", "45")
        val list = categories(openMain())
        menu(list, 0, R.id.tvDelete5)
        // Delete asks for confirmation first; only the dialog's confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { !list.dialog.isShowing }

        assertEquals(listOf("أظافر"), names(list))
        assertEquals(listOf(nails.id), server.store.categories.map { it.id })
        // Only the deleted category's service goes; the other category's "Gel" stays.
        assertEquals(listOf("Gel"), server.store.services.map { it.name })
    }
}
