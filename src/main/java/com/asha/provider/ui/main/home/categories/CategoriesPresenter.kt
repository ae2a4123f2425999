/*
 * Connects the fragment to CategoriesInterActor. Each request passes an output object that turns
 * interactor events into View calls, and every result hides the progress display before it is
 * delivered. The view reference is nullable and cleared by onDestroy, so results that come back
 * later are dropped by the view?.let checks.
 */
package com.asha.provider.ui.main.home.categories

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.CategoriesResponse

import retrofit2.Response

class CategoriesPresenter(view: CategoriesContract.View) : CategoriesContract.Presenter {
    /**
     * Set to null by onDestroy; every callback goes through view?. so late results are ignored.
     */
    var view: CategoriesContract.View? = view

    /**
     * Also set to null by onDestroy, after which the `!!` in both request methods throws, so no
     * request may start after onDestroy.
     */
    var mInterActor: CategoriesContract.InterActor? = CategoriesInterActor()

     override fun onGetCategories(auth: String) {
        mInterActor!!.getCategories(auth, object :
            MVPBaseInteractorOutput<CategoriesResponse> {
            override fun onServiceRunning() {
                view?.showProgress()

            }

            override fun onResponseSuccess(response: Response<CategoriesResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<CategoriesResponse>) {
                view?.let {
                    it.hideProgress()
                    // string() reads the whole error body, which can be read only once; the
                    // fragment turns this text into the message it shows.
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

    /**
     * Mirrors onGetCategories, but reports success through onDeleteCategorySuccess so the fragment
     * removes one row instead of reloading the list.
     */
    override fun onDeleteCategoryClick(auth: String, categoryId: Int) {
        mInterActor!!.deleteCategory(auth,categoryId, object :
            MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()

            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onDeleteCategorySuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<BaseResponse>) {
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

    /**
     * Breaks the link to the fragment so pending callbacks find no view to update.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
