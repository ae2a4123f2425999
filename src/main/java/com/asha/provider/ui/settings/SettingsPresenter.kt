/*
 * Bridges the settings view and the interactor. Each toggle click becomes one interactor call,
 * whose callbacks hide the progress before passing the body, the error text or the throwable to
 * the view. The view is nullable and cleared in onDestroy, so replies that arrive after the screen
 * is gone are dropped.
 */
package com.asha.provider.ui.settings

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import retrofit2.Response

class SettingsPresenter(view: SettingsContract.View?) : SettingsContract.Presenter {
    var view: SettingsContract.View? = view
    /**
     * Set to null by onDestroy; after that, onNotificationToggleClick does nothing.
     */
    var mInterActor: SettingsContract.InterActor? = SettingsInterActor()

    override fun onNotificationToggleClick(auth: String, toggle: Boolean) {
        mInterActor?.notificationToggle(auth, toggle, object : MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.apply {
                    hideProgress()
                    onResponseSuccess(response.body() ?: throw NullPointerException())
                }
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.apply {
                    hideProgress()
                    // The raw error body is read as a string and handed to the view for parsing.
                    onResponseError(response.errorBody()?.string() ?: throw NullPointerException())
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
     * Clears both references; a reply still in flight then finds a null view and is ignored.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
