/*
 * Fetches a category's services through an interactor and passes the outcome to an attached view.
 * The interactor is created once in init. Each callback checks the view first, so after onDestroy
 * clears the view and the interactor, pending callbacks and new requests do nothing.
 */
package com.asha.provider.ui.categoryServices

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.services.CategoryServicesRespons
import retrofit2.Response

class CategoryServicesPresenter(var view: CategoryServicesContract.View?) :
    CategoryServicesContract.Presenter {

    var mInterActor: CategoryServicesContract.InterActor? = null

    init {
        mInterActor = CategoryServicesInterActor()
    }

    override fun getCategoryServices(auth: String, category_id: Int) {

        // Once onDestroy has nulled the interactor, the request is skipped entirely.
        mInterActor?.let {
            it.categoryServices(auth, category_id, object : MVPBaseInteractorOutput<CategoryServicesRespons> {
                // Progress shown here is hidden again by whichever of the three outcome callbacks
                // fires.
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<CategoryServicesRespons>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<CategoryServicesRespons>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseFailure(t)
                    }
                }
            })
        }

    }

    /**
     * Clearing the view keeps late network callbacks from touching a destroyed screen.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
