/*
 * Groups the three roles of the products screen: the View receives ProductsResponse results, the
 * Presenter takes the auth token and an optional name filter, and the InterActor runs the same two
 * loads and reports through an output callback.
 */
package com.asha.provider.ui.products

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.product.ProductsResponse

class ProductsContract {

    interface View :MVPBaseApiView<ProductsResponse>

    interface Presenter :MVPBasePresenter {
        fun getAllProducts(auth: String)
        fun getProductsByName(auth:String,searchByName:String)
    }

    interface InterActor{
        fun getAllProducts(auth: String, output: MVPBaseInteractorOutput<ProductsResponse>)
        fun getProductsByName(auth: String,searchByName: String, output: MVPBaseInteractorOutput<ProductsResponse>)
    }

}
