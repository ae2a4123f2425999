/*
 * Checks category form input, then sends add or update requests to an interactor and passes its
 * progress and result callbacks back to the view. Each click method checks the required fields in
 * a fixed order. It reports the first empty field by key through showFieldError and skips the
 * interactor call. Otherwise it passes an anonymous callback that shows progress when the service
 * starts, then hides progress before handing the view the success body, the error text or the
 * failure. onDestroy clears both nullable fields, so it belongs after the last click.
 */
package com.asha.provider.ui.addCategory

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import retrofit2.Response

class AddCategoryPresenter(var view: AddCategoryContract.View?) : AddCategoryContract.Presenter {

    /**
     * Created together with the presenter and later set to null by onDestroy; every request method
     * below reaches it through a non-null assertion.
     */
    var mInterActor: AddCategoryContract.InterActor? = AddCategoryInterActor()

    /**
     * add new category service
     */

    override fun onAddCategoryClick(auth: String, image: String, nameEn: String, nameAr: String) {
        // Fields are checked in the order image, nameAr, nameEn, and only the first empty one is
        // reported: with image "" and nameAr "", just "image" reaches the view.
        if (image.isEmpty()) {
            view?.showFieldError("image")
        } else if (nameAr.isEmpty()) {
            view?.showFieldError("nameAr")
        } else if (nameEn.isEmpty()) {
            view?.showFieldError("nameEn")
        } else {
            // Each callback hides progress before delivering its result, so the view sees
            // showProgress and then exactly the hide that belongs to that outcome.
            mInterActor!!.addCategory(auth, image, nameEn, nameAr,object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }
                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view?.let {
                        it.hideProgress()
                        // The success path asserts that the response carries a body before passing
                        // it to the view.
                        it.onResponseSuccess(response.body()!!)
                    }
                }
                override fun onResponseError(response: Response<BaseResponse>) {
                    view?.let {
                        it.hideProgress()
                        // The raw error body is read once as a string and given to the view as its
                        // message.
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
     * update category service
     */
    override fun onUpdateCategoryClick(auth: String, categoryId: Int, nameEn: String, nameAr: String) {
        // Image is not part of this request, so only the two names are checked, nameAr first.
        if (nameAr.isEmpty()) {
            view?.showFieldError("nameAr")
        } else if (nameEn.isEmpty()) {
            view?.showFieldError("nameEn")
        } else {
            mInterActor!!.updateCategory(auth, categoryId, nameEn, nameAr,object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }
                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseSuccess(response.body()!!)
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
    }
    /**
     * update category service with image
     */
    override fun onUpdateCategoryWithImageClick(auth: String, categoryId: Int, image: String, nameEn: String, nameAr: String) {
        // The image is passed on as given, with no emptiness check, unlike in onAddCategoryClick.
        if (nameAr.isEmpty()) {
            view?.showFieldError("nameAr")
        } else if (nameEn.isEmpty()) {
            view?.showFieldError("nameEn")
        } else {
            mInterActor!!.updateCategoryWithImage(auth, categoryId, image, nameEn, nameAr,object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }
                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseSuccess(response.body()!!)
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
    }
    override fun onDestroy() {
        // With the view cleared, each pending callback's view?.let does nothing, so a response
        // that arrives after teardown updates no screen.
        view = null
        mInterActor = null
    }
}
