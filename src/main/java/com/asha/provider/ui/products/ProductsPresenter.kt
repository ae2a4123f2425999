/*
 * Relays product list loads and name searches from the view to an interactor and routes each
 * outcome back to the view. Each call passes an anonymous MVPBaseInteractorOutput that shows
 * progress when the service starts and hides it before handing on the parsed body, the error body
 * text or the throwable. The view and interactor sit in nullable fields so that onDestroy can drop
 * them. After that, new requests do nothing and late results are discarded.
 */
package com.asha.provider.ui.products

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.product.ProductsResponse
import retrofit2.Response

class ProductsPresenter constructor(var view: ProductsContract.View?) :
    ProductsContract.Presenter {
    /**
     * Created together with the presenter and cleared in onDestroy, so the safe calls below skip
     * any request made after teardown.
     */
    var mInterActor: ProductsContract.InterActor? = ProductsInterActor()

    override fun getAllProducts(auth: String) {
        mInterActor?.getAllProducts(auth, object :
            MVPBaseInteractorOutput<ProductsResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ProductsResponse>) {
                // The view is read again when the result arrives, so a result that lands after
                // onDestroy is ignored.
                view?.let {
                    it.hideProgress()
                    // Progress is hidden before the view gets the data, so the loading state is
                    // already gone when it reacts.
                    it.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<ProductsResponse>) {
                view?.let {
                    it.hideProgress()
                    // The raw error body is passed as text, and the view decides how to turn it
                    // into a message.
                    it.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let { it.hideProgress(); it.onResponseFailure(t) }
            }
        })
    }

    /**
     * Same flow as getAllProducts, with the search term passed to the interactor unchanged.
     */
    override fun getProductsByName(auth: String, searchByName: String) {
        mInterActor?.getProductsByName(
            auth,
            searchByName,
            object : MVPBaseInteractorOutput<ProductsResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<ProductsResponse>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<ProductsResponse>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let { it.hideProgress(); it.onResponseFailure(t) }
                }
            })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
