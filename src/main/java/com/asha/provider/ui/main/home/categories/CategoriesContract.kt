/*
 * Declares the categories screen's MVP contract: the presenter takes load and delete requests with
 * an auth string, the interactor performs them and reports through MVPBaseInteractorOutput, and
 * the view gets CategoriesResponse results plus a separate delete-success callback.
 */
package com.asha.provider.ui.main.home.categories

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.CategoriesResponse

public class CategoriesContract {

     interface Presenter : MVPBasePresenter {

        fun onGetCategories(auth:String)
        fun onDeleteCategoryClick(auth:String,categoryId:Int)

    }

    interface View : MVPBaseApiView<CategoriesResponse> {

        /**
         * The response passed here may be null.
         */
        fun onDeleteCategorySuccess(response: BaseResponse?)

    }

    interface InterActor {


        fun getCategories(auth:String,output: MVPBaseInteractorOutput<CategoriesResponse>)
        fun deleteCategory(auth:String,categoryId:Int,output: MVPBaseInteractorOutput<BaseResponse>)

    }

}
