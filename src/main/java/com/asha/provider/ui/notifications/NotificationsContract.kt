/*
 * Groups the three roles of the notification list. The presenter takes an auth token from the view
 * and passes it to the interactor along with a result callback, and the view receives the
 * NotificationsPagination result.
 */
package com.asha.provider.ui.notifications

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.notifications.NotificationsPagination

class NotificationsContract {
    interface View : MVPBaseApiView<NotificationsPagination>

    interface InterActor {
        fun getAllNotifications(auth: String, output: MVPBaseInteractorOutput<NotificationsPagination>)
    }

    interface Presenter : MVPBasePresenter {
        fun getAllNotifications(auth: String)
    }
}
