/*
 * Declares the three roles of the add/edit category service screen. The Presenter takes user
 * actions. The InterActor makes the matching requests and reports through an
 * MVPBaseInteractorOutput. The View gets the results. Each InterActor add or update method takes
 * the same fields as its Presenter counterpart, plus that output.
 */
package com.asha.provider.ui.addCategoryServices

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.CategoriesResponse

class AddCategoryServicesContract {
    interface Presenter: MVPBasePresenter {
        fun onGetCategories(auth: String)
        /**
         * Adds a service to categoryId; image is the local file path that is uploaded with the
         * form fields.
         */
        fun onAddCategoryServiceClick(auth: String, image: String, categoryId: Int, name: String, price: String, time: String, description: String)
        /**
         * Identical to onUpdateServiceWithImageClick except that it takes no image argument.
         */
        fun onUpdateServiceClick(
            auth: String,
            categoryId: Int,
            serviceId: Int,
            name: String,
            price: String,
            time: String,
            description: String
        )

        fun onUpdateServiceWithImageClick(
            auth: String,
            image: String,
            categoryId: Int,
            serviceId: Int,
            name: String,
            price: String,
            time: String,
            description: String
        )
    }

    /**
     * Typed by BaseResponse, the reply type of the add and update calls; categories arrive as
     * CategoriesResponse, so they need the separate onGetCategoriesSuccess callback.
     */
    interface View: MVPBaseApiView<BaseResponse> {
        fun onGetCategoriesSuccess(response: CategoriesResponse)
        /**
         * field names the input that failed validation.
         */
        fun showFieldError(field: String)
    }

    interface InterActor {
        fun addCategoryService(
            auth: String,
            image: String,
            categoryId: Int,
            name: String,
            price: String,
            time: String,
            description: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        fun updateService(
            auth: String,
            categoryId: Int,
            serviceId: Int,
            name: String,
            price: String,
            time: String,
            description: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        fun updateServiceWithImage(
            auth: String,
            image: String,
            categoryId: Int,
            serviceId: Int,
            name: String,
            price: String,
            time: String,
            description: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        /**
         * The only request here whose output is typed CategoriesResponse rather than BaseResponse.
         */
        fun getCategories(auth: String, output: MVPBaseInteractorOutput<CategoriesResponse>)
    }
}
