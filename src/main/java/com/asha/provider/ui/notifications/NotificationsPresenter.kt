/*
 * Connects the notifications view to the interactor, turning each interactor outcome into
 * hideProgress followed by the matching view callback. After onDestroy both references are null,
 * so the safe calls drop late replies and new requests.
 */
package com.asha.provider.ui.notifications

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.notifications.NotificationsPagination
import retrofit2.Response

class NotificationsPresenter(var view: NotificationsContract.View?) : NotificationsContract.Presenter {

    var mInterActor: NotificationsContract.InterActor? = NotificationsInterActor()

    override fun getAllNotifications(auth: String) {
        mInterActor?.getAllNotifications(auth, object : MVPBaseInteractorOutput<NotificationsPagination> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<NotificationsPagination>) {
                view?.apply {
                    this.hideProgress()
                    // Assumes a successful response carries a body; a null body throws here.
                    this.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<NotificationsPagination>) {
                view?.apply {
                    this.hideProgress()
                    // The error body is read into a String, which consumes it, before it reaches
                    // the view.
                    this.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.apply {
                    this.hideProgress()
                    this.onResponseFailure(t)
                }
            }

        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
