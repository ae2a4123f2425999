/*
 * Covers the products screens opened from the drawer: the list, its search and pull-to-refresh,
 * the add form, and the error text shown when the server answers with an HTML error page.
 * addProduct seeds a product with Arabic and English names, a description per language built from
 * the English name, a price and an image. shown reads the name column in row order. One test
 * points RetroWeb.endpoint at a local JDK HttpServer that answers 502 on every path, so the app
 * must fall back to its unexpected-error string.
 */
package com.asha.provider.more

import android.view.View
import com.sun.net.httpserver.HttpServer
import android.view.inputmethod.EditorInfo
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.network.RetroWeb
import com.asha.provider.ui.products.ProductsActivity
import com.asha.provider.ui.products.addProduct.AddProductActivity
import kotlinx.android.synthetic.main.activity_add_product.*
import kotlinx.android.synthetic.main.activity_products.*
import kotlinx.android.synthetic.main.recycler_item_products.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

class ProductsTest : AppTest() {
    private fun addProduct(ar: String, en: String, price: String) =
        api.addNewProduct(token, ar, en, "وصف $en", "About $en", price, imagePart()).execute()

    private fun shown(products: ProductsActivity) = texts(products.rvRecycler, R.id.tvProductsItemName)

    @Test
    fun theListShowsTheProductsAndTheSearchFindsByName() {
        signIn()
        addProduct("زيت", "Hair oil", "45")
        addProduct("مشط", "Comb", "12.5")
        val products = next<ProductsActivity>(fromDrawer(R.id.sideItemProducts))
        waitFor { products.rvRecycler.adapter?.itemCount == 2 }
        // the server answers names in Arabic unless asked for English; the newest comes first
        assertEquals(listOf("مشط", "زيت"), shown(products))
        val row = products.rvRecycler.getChildAt(0)
        assertEquals("وصف Comb", row.tvProductsItemDescription.text.toString())
        // The seeded price of 12.5 is expected as "13 SAR".
        assertEquals("13 SAR", row.tvProductsItemPrice.text.toString())
        waitForPhoto(row.ivProductsItemImage)
        // The row's image must be fetched from the server's storage path and answered with 200.
        assertTrue(server.log.contains("GET /storage/app/${server.store.products.last().image} -> 200"))

        products.etProductsSearch.setText("oil")
        // After the text is set, the query is sent through the editor's search action.
        products.etProductsSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { products.rvRecycler.adapter?.itemCount == 1 }
        // "oil" matches the English name "Hair oil", but the list shows the Arabic name.
        assertEquals(listOf("زيت"), shown(products))
    }

    @Test
    fun pullingToRefreshReloadsKeepingTheSearch() {
        signIn()
        val products = next<ProductsActivity>(fromDrawer(R.id.sideItemProducts))
        waitFor { products.layNoItem.visibility == View.VISIBLE }
        addProduct("زيت", "Hair oil", "45")
        addProduct("مشط", "Comb", "12")
        products.etProductsSearch.setText("comb")
        pull(products.swipeRefresh)
        waitFor { !products.swipeRefresh.isRefreshing }
        // The pull keeps the typed term, so only the comb is listed.
        assertEquals(listOf("مشط"), shown(products))
        products.etProductsSearch.setText(" ")
        pull(products.swipeRefresh)
        waitFor { !products.swipeRefresh.isRefreshing }
        // A blank term lists every product again, newest first.
        assertEquals(listOf("مشط", "زيت"), shown(products))
    }

    @Test
    fun anErrorPageInsteadOfTheServersMessageShowsTheUnexpectedErrorText() {
        signIn()
        // Port 0 takes any free port, and the actual port is then read from gateway.address.
        val gateway = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        gateway.createContext("/") { exchange ->
            exchange.sendResponseHeaders(502, 0)
            exchange.responseBody.use { it.write("<html><body>Bad Gateway</body></html>".toByteArray()) }
        }
        gateway.start()
        try {
            // The app's API calls now go to this server, which answers only with the HTML error
            // body.
            RetroWeb.endpoint = "http://127.0.0.1:${gateway.address.port}/api/"
            val products = launch<ProductsActivity>()
            waitFor { snackbar(products) != null }
            assertEquals(products.getString(R.string.unexpected_error), snackbar(products))
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            gateway.stop(0)
        }
    }

    @Test
    fun anAddedProductIsStoredAndListed() {
        signIn()
        // follow returns the activity controller, which is needed later to pause and resume the
        // list.
        val products = follow<ProductsActivity>(fromDrawer(R.id.sideItemProducts))
        products.get().ibPopUpList.performClick()
        popupItem(R.id.menuAddProduct)
        val add = next<AddProductActivity>(products.get())
        add.etProductNameArValue.setText("زيت الأرغان")
        add.etProductNameEnValue.setText("Argan oil")
        add.etProductDescriptionArValue.setText("زيت طبيعي")
        add.etProductDescriptionEnValue.setText("Pure oil")
        add.etProductPriceValue.setText("80")
        add.ivProductImage.performClick()
        pickImage(add)
        add.btnProductSave.performClick()
        waitFor { add.isFinishing }

        val stored = server.store.products.single()
        assertEquals(listOf("زيت الأرغان", "Argan oil", "زيت طبيعي", "Pure oil"),
            listOf(stored.nameAr, stored.nameEn, stored.descriptionAr, stored.descriptionEn))
        assertEquals(80.0, stored.price, 0.0)
        // getValue throws if no file is stored under the image key, and the stored bytes must
        // equal the picked PNG.
        assertTrue(server.store.files.getValue(stored.image!!).bytes.contentEquals(PNG))

        // Pausing and resuming the list makes it load again, so the new product shows.
        products.pause().resume()
        waitFor { products.get().rvRecycler.adapter?.itemCount == 1 }
        assertEquals(listOf("زيت الأرغان"), shown(products.get()))
        // A price of 80 is shown as "80 SAR".
        assertEquals("80 SAR", products.get().rvRecycler.getChildAt(0).tvProductsItemPrice.text.toString())
    }

    @Test
    fun aMissingFieldOrImageShowsItsErrorAndSendsNothing() {
        signIn()
        val add = launch<AddProductActivity>()
        // With every field empty, the required-field error lands on the Arabic name.
        add.btnProductSave.performClick()
        assertEquals("This field is required", add.etProductNameArValue.error?.toString())
        add.etProductNameArValue.setText("زيت")
        add.etProductNameEnValue.setText("Oil")
        add.etProductDescriptionArValue.setText("زيت")
        add.etProductDescriptionEnValue.setText("Oil")
        add.btnProductSave.performClick()
        assertEquals("This field is required", add.etProductPriceValue.error?.toString())
        add.etProductPriceValue.setText("20")
        add.btnProductSave.performClick()
        waitFor { snackbar(add) != null }
        // The missing image is reported last, only after every text field passes.
        assertEquals("Select the product image", snackbar(add))
        // Nothing is stored, and no add-new-production request appears in the server log.
        assertTrue(server.store.products.isEmpty() && server.log.none { "add-new-production" in it })
    }
}
