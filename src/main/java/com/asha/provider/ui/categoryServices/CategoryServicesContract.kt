/*
 * Declares the three roles of the category services screen. The interactor fetches services by
 * auth token and category id and reports through `MVPBaseInteractorOutput`. The presenter exposes
 * `getCategoryServices` for the view to call. The view receives `CategoryServicesRespons` results
 * through the `MVPBaseApiView` callbacks.
 */
package com.asha.provider.ui.categoryServices

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.services.CategoryServicesRespons

class CategoryServicesContract {
    interface InterActor{
        fun categoryServices(
            auth: String,
            category_id: Int,
            output: MVPBaseInteractorOutput<CategoryServicesRespons>
        )
    }

        interface View:
            MVPBaseApiView<CategoryServicesRespons> {
        }

        interface Presenter : MVPBasePresenter {
            fun getCategoryServices(
                auth: String,
                category_id: Int
            )
        }
}
