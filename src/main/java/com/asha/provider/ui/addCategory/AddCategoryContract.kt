/*
 * Groups the three interfaces that link the add or edit category screen: the View shows results
 * and per-field errors, the Presenter takes the screen's button actions, and the InterActor makes
 * the network calls and reports through an MVPBaseInteractorOutput of BaseResponse. Each action
 * appears at both levels: create with an image, update names only, and update names with a new
 * image.
 */
package com.asha.provider.ui.addCategory

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse

class AddCategoryContract {
    interface InterActor {
        fun addCategory(
                auth: String,
                image: String,
                nameEn: String,
                nameAr: String,
                output: MVPBaseInteractorOutput<BaseResponse>
        )
        /**
         * Takes no image, so the stored image is left as it is.
         */
        fun updateCategory(
                auth: String,
                categoryId: Int,
                nameEn: String,
                nameAr: String,
                output: MVPBaseInteractorOutput<BaseResponse>
        )
        fun updateCategoryWithImage(
                auth: String,
                categoryId: Int,
                image: String,
                nameEn: String,
                nameAr: String,
                output: MVPBaseInteractorOutput<BaseResponse>
        )
    }

    interface Presenter : MVPBasePresenter {

        fun onAddCategoryClick(auth:String,image:String, nameEn:String, nameAr:String)
        fun onUpdateCategoryClick(auth:String,categoryId:Int, nameEn:String, nameAr:String)
        fun onUpdateCategoryWithImageClick(auth:String,categoryId:Int, image:String,nameEn:String, nameAr:String)

    }

    interface View : MVPBaseApiView<BaseResponse> {
        /**
         * The activity matches the field names "image", "nameEn" and "nameAr".
         */
        fun showFieldError(field: String)
    }

}
