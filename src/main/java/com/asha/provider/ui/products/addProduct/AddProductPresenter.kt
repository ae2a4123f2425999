/*
 * Checks the seven product form fields in a fixed order and, once all are filled in, passes them
 * with the auth token to the interactor. It then relays each stage of the network call back to the
 * view as progress, success, error or failure calls. Until onDestroy runs, the view and the
 * interactor are held here; afterwards both are null and every call becomes a no-op.
 */
package com.asha.provider.ui.products.addProduct

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.product.ProductResponse
import retrofit2.Response

/**
 * The view is nullable so that onDestroy can drop it, and every use goes through a safe call.
 */
class AddProductPresenter(var view: AddProductContract.View?) : AddProductContract.Presenter {

    var mInterActor: AddProductContract.InterActor? = AddProductInterActor()

    override fun addNewProduct(auth: String, nameAr: String, nameEn: String, descriptionAr: String, descriptionEn: String, price: String, image: String) {
        // Only the first empty field is reported. If nameEn and price are both empty, the view
        // gets only "nameEn".
        if (nameAr.isEmpty()) {
            view?.showFieldError("nameAr")
        } else if (nameEn.isEmpty()) {
            view?.showFieldError("nameEn")
        } else if (descriptionAr.isEmpty()) {
            view?.showFieldError("descriptionAr")
        } else if (descriptionEn.isEmpty()) {
            view?.showFieldError("descriptionEn")
        } else if (price.isEmpty()) {
            view?.showFieldError("price")
        } else if (image.isEmpty()) {
            view?.showFieldError("image")
        } else {

            // The auth token is not validated here.
            mInterActor?.addNewProduct(auth, nameAr, nameEn, descriptionAr, descriptionEn, price, image, object : MVPBaseInteractorOutput<ProductResponse> {

                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<ProductResponse>) {
                    view?.hideProgress()
                    view?.onResponseSuccess(response.body()!!)
                }

                override fun onResponseError(response: Response<ProductResponse>) {
                    view?.hideProgress()
                    view?.onResponseError(response.errorBody()!!.string())
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }
            })
        }
    }

    /**
     * A callback that lands after this reaches a null view and is ignored. A later addNewProduct
     * also does nothing, because the interactor is null.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
