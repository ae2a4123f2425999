/*
 * Defines the view, presenter and interactor roles for adding a product. The presenter and
 * interactor take the same seven strings, and the interactor also gets the output callback. The
 * view adds showFieldError to the shared API callbacks.
 */
package com.asha.provider.ui.products.addProduct

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.product.ProductResponse

class AddProductContract {
    interface View : MVPBaseApiView<ProductResponse> {
        /**
         * Receives a key naming the invalid input, such as "price" or "image".
         */
        fun showFieldError(field: String)
    }

    interface Presenter : MVPBasePresenter {
        fun addNewProduct(
            auth: String,
            nameAr: String,
            nameEn: String,
            descriptionAr: String,
            descriptionEn: String,
            price: String,
            image: String
        )
    }

    interface InterActor {
        /**
         * The image argument is a file path on the device, and price stays text until the request
         * is built.
         */
        fun addNewProduct(
            auth: String,
            nameAr: String,
            nameEn: String,
            descriptionAr: String,
            descriptionEn: String,
            price: String,
            image: String,
            output: MVPBaseInteractorOutput<ProductResponse>
        )
    }
}
