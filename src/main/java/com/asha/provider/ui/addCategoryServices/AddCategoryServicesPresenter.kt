/*
 * Checks the fields of a form for adding or editing a category service, and sends valid requests
 * to an interactor. Each action method tests its fields in a fixed order and reports only the
 * first missing one to the view, by key. When every check passes, it calls the interactor with an
 * anonymous callback. That callback shows progress when the call starts, then hides it before
 * passing on the body, the error text or the throwable. The view and interactor references are
 * shared and nullable, and onDestroy clears both.
 */
package com.asha.provider.ui.addCategoryServices

import android.text.TextUtils
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.CategoriesResponse
import retrofit2.Response

/**
 * The view is nullable so that onDestroy can detach it; every callback reads it when it fires, so
 * results that arrive after detaching are dropped.
 */
class AddCategoryServicesPresenter(var view: AddCategoryServicesContract.View?) :
    AddCategoryServicesContract.Presenter {
    /**
     * Built eagerly and set to null by onDestroy; each action uses !!, so calling any action after
     * onDestroy throws a NullPointerException.
     */
    var mInterActor: AddCategoryServicesContract.InterActor? = AddCategoryServicesInterActor()

    override fun onAddCategoryServiceClick(
        auth: String,
        image: String,
        categoryId: Int,
        name: String,
        price: String,
        time: String,
        description: String
    ) {
        // Only the first failing check is reported, in the order image, categoryId, name,
        // description, price, time; with an empty name and an empty price, only "name" reaches the
        // view.
        if (TextUtils.isEmpty(image)) {
            view?.showFieldError("image")
        } else if (categoryId == 0) {
            // A categoryId of 0 counts as missing.
            view?.showFieldError("categoryId")
        } else if (TextUtils.isEmpty(name)) {
            view?.showFieldError("name")
        } else if (TextUtils.isEmpty(description)) {
            view?.showFieldError("description")
        } else if (TextUtils.isEmpty(price)) {
            view?.showFieldError("price")
        } else if (TextUtils.isEmpty(time)) {
            view?.showFieldError("time")
        } else {
            // Reached only when all six checks pass; auth is not checked and is passed through as
            // given.
            mInterActor!!.addCategoryService(
                auth, image, categoryId, name, price,
                time, description, object : MVPBaseInteractorOutput<BaseResponse> {
                    // Called when the request starts, before any of the three result callbacks.
                    override fun onServiceRunning() {
                        view?.apply { showProgress() }
                    }

                    override fun onResponseSuccess(response: Response<BaseResponse>) {
                        view?.apply {
                            // Progress is hidden before the result is delivered, so the indicator
                            // is cleared in every outcome.
                            hideProgress()
                            // Throws if a successful response has no body.
                            onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            // The raw error body text is handed to the view unparsed.
                            onResponseError(response.errorBody()!!.string())
                        }
                    }

                    // Transport-level failure with no HTTP response, so there is no body to read.
                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }

    override fun onUpdateServiceClick(
        auth: String,
        categoryId: Int,
        serviceId: Int,
        name: String,
        price: String,
        time: String,
        description: String
    ) {
        // There is no image check here, and description is checked after time; with an empty price
        // and an empty description this reports "price", whereas add reports "description".
        if (categoryId == 0) {
            view?.showFieldError("categoryId")
        } else if (TextUtils.isEmpty(name)) {
            view?.showFieldError("name")
        } else if (TextUtils.isEmpty(price)) {
            view?.showFieldError("price")
        } else if (TextUtils.isEmpty(time)) {
            view?.showFieldError("time")
        } else if (TextUtils.isEmpty(description)) {
            view?.showFieldError("description")
        } else {
            // serviceId is not validated, so 0 is sent as is.
            mInterActor!!.updateService(
                auth, categoryId, serviceId, name, price,
                time, description, object : MVPBaseInteractorOutput<BaseResponse> {
                    override fun onServiceRunning() {
                        view?.apply { showProgress() }
                    }

                    override fun onResponseSuccess(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }

    /**
     * Uses the same checks and order as onUpdateServiceClick; image is passed through even when
     * empty.
     */
    override fun onUpdateServiceWithImageClick(
        auth: String, image: String,
        categoryId: Int,
        serviceId: Int,
        name: String,
        price: String,
        time: String,
        description: String
    ) {
        if (categoryId == 0) {
            view?.showFieldError("categoryId")
        } else if (TextUtils.isEmpty(name)) {
            view?.showFieldError("name")
        } else if (TextUtils.isEmpty(price)) {
            view?.showFieldError("price")
        } else if (TextUtils.isEmpty(time)) {
            view?.showFieldError("time")
        } else if (TextUtils.isEmpty(description)) {
            view?.showFieldError("description")
        } else {
            mInterActor!!.updateServiceWithImage(
                auth, image, categoryId, serviceId, name, price,
                time, description, object : MVPBaseInteractorOutput<BaseResponse> {
                    override fun onServiceRunning() {
                        view?.apply { showProgress() }
                    }

                    override fun onResponseSuccess(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }

    /**
     * Performs no field validation; the categories go to onGetCategoriesSuccess instead of
     * onResponseSuccess, but errors and failures share the view's generic handlers.
     */
    override fun onGetCategories(auth: String) {
        mInterActor!!.getCategories(auth, object : MVPBaseInteractorOutput<CategoriesResponse> {
            override fun onServiceRunning() {
                view?.apply { showProgress() }
            }

            override fun onResponseSuccess(response: Response<CategoriesResponse>) {
                view?.apply {
                    hideProgress()
                    onGetCategoriesSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<CategoriesResponse>) {
                view?.apply {
                    hideProgress()
                    onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.apply {
                    hideProgress()
                    onResponseFailure(t)
                }
            }
        })
    }

    /**
     * After this, pending callbacks do nothing because view is null, while a new action call fails
     * on mInterActor!!.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
