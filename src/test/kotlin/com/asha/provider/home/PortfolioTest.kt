/*
 * Drives Home's third tab in a signed-in session and checks the grid's tiles, its empty-state
 * text, the toasts and the stub server's store. Images are either seeded through the API before
 * the screen opens or picked in the app from the add tile. openWorks selects tab index 2 and waits
 * for the fragment's loading dialog to close, so the tests call it before they read the grid.
 * tiles turns each row into a pair of icon visibilities, which addTile and imageTile name, so a
 * grid can be compared as a list such as [addTile, imageTile, imageTile].
 */
package com.asha.provider.home

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.asha.provider.R
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.myWork.MyWorkFragment
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_my_work.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs 21 to 23: Home's third tab, the portfolio of work images; add and delete an image. */
class PortfolioTest : HomeTest() {

    private fun openWorks(main: MainActivity): MyWorkFragment {
        home(main)!!.tlProviderTaps.getTabAt(2)!!.select()
        // Waiting for the dialog here means callers can read the grid without adding their own
        // wait for the load.
        return page<MyWorkFragment>(main).also { waitFor { !it.dialog.isShowing } }
    }

    /** Per tile: whether it shows the add icon and whether it shows the delete icon. */
    private fun tiles(works: MyWorkFragment) = rows(works.rvCenterWorks).map {
        (it.findViewById<View>(R.id.imvAddWork).visibility == View.VISIBLE) to
            (it.findViewById<View>(R.id.imvDeleteWork).visibility == View.VISIBLE)
    }

    /**
     * Each pair is (add icon visible, delete icon visible): the add tile shows only its add icon,
     * and an image tile shows only its delete icon.
     */
    private val addTile = true to false
    private val imageTile = false to true

    /**
     * Seeds one image with the session token. check throws IllegalStateException on an
     * unsuccessful response, so a failed seed stops the test here rather than in a later
     * assertion.
     */
    private fun addWork() = api.addWork(token, imagePart()).execute().also { check(it.isSuccessful) }

    @Test
    fun theWorkImagesShowInAThreeColumnGridAfterAnAddTile() {
        signIn()
        // Two seeded images plus the add tile make three tiles, exactly one row of the
        // three-column grid.
        addWork()
        addWork()
        val works = openWorks(openMain())

        assertEquals(3, (works.rvCenterWorks.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf(addTile, imageTile, imageTile), tiles(works))
        // Laying out the tiles is not enough: every stored image must also have been fetched from
        // the server.
        waitFor("the images") { server.store.works.all { served(it.image) } }
        assertEquals(View.GONE, works.tvNoWorks.visibility)
    }

    @Test
    fun anEmptyPortfolioSaysSoAndStillHasItsAddTile() {
        signIn()
        val works = openWorks(openMain())
        assertEquals(View.VISIBLE, works.tvNoWorks.visibility)
        assertEquals("No works", works.tvNoWorks.text.toString())
        assertEquals(listOf(addTile), tiles(works))
    }

    @Test
    fun anImagePickedFromTheAddTileIsSavedAndShownInTheGrid() {
        signIn()
        val main = openMain()
        val works = openWorks(main)
        // Row 0 is the add tile, the only row of an empty portfolio.
        rows(works.rvCenterWorks)[0].findViewById<View>(R.id.imvAddWork).performClick()
        pickPng(main)
        // Waits for both the stored work and the closed dialog before the toast is read.
        waitFor { server.store.works.size == 1 && !works.dialog.isShowing }
        assertEquals("Image added successfully.", toast())
        assertArrayEquals(PNG, server.store.files[server.store.works.single().image]!!.bytes)

        // An item count of 2 is the add tile plus the new image.
        waitFor("the grid") { works.rvCenterWorks.adapter!!.itemCount == 2 && !works.dialog.isShowing }
        assertEquals(listOf(addTile, imageTile), tiles(works))
        assertEquals(View.GONE, works.tvNoWorks.visibility)
        waitFor("the image") { served(server.store.works.single().image) }
    }

    @Test
    fun aDeletedImageLeavesTheGridAndTheServer() {
        signIn()
        addWork()
        addWork()
        // first() is the older seed, which must survive when the other image is deleted.
        val kept = server.store.works.first()
        val works = openWorks(openMain())
        // The newest image comes first, after the add tile.
        rows(works.rvCenterWorks)[1].findViewById<View>(R.id.imvDeleteWork).performClick()
        waitFor { server.store.works.size == 1 && !works.dialog.isShowing }

        assertEquals("Image deleted successfully.", toast())
        assertEquals(listOf(kept), server.store.works)
        waitFor("the grid") { !works.dialog.isShowing }
        assertEquals(listOf(addTile, imageTile), tiles(works))
    }
}
