/*
 * Validates the new-reservation form and runs the network requests behind that screen, passing
 * each result back to the view. Each public method gives the interactor a callback object with the
 * same pattern: onServiceRunning shows progress, and success, error or failure first hides
 * progress and then forwards the parsed body, the error body text or the throwable. Callbacks
 * reach the view only through a null-safe let, so once onDestroy clears view any later response is
 * dropped. Clearing mInterActor also turns further requests into no-ops.
 */
package com.asha.provider.ui.reservations.newReservation

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.clients.ClientsResponse
import com.asha.provider.models.reservations.ServiceModel
import com.asha.provider.models.reservations.ServicesResponse
import com.asha.provider.models.stuff.EmployeesResponse
import retrofit2.Response

/**
 * The view is nullable and mutable so onDestroy can release it while requests may still be in
 * flight.
 */
class NewReservationPresenter(var view: NewReservationContract.View?) : NewReservationContract.Presenter {

    /**
     * Created here rather than passed in. Once onDestroy sets it to null, every ?. call on it does
     * nothing.
     */
    var mInterActor: NewReservationContract.InterActor? = NewReservationInterActor()

    /**
     * Checks run in a fixed order and stop at the first failure, reporting one field key to the
     * view. For example, clientId 5 with an empty servicesList and an empty date reports only
     * serviceList, and nothing is sent. An id of zero counts as not selected.
     */
    override fun onAddNewReservationClick(auth: String, clientId: Int, stuffId: Int, date: String, startTime: String, notes: String, no_hours: String, servicesList: ArrayList<ServiceModel>) {
        if (clientId == 0) {
            view?.showFieldError("clientId")
        } else if (servicesList.size == 0) {
            view?.showFieldError("serviceList")
        }else if (date.isEmpty()) {
            view?.showFieldError("date")
        } else if (no_hours.isEmpty()) {
            view?.showFieldError("noHour")
        } else if (startTime.isEmpty()) {
            view?.showFieldError("time")
        }  else if (stuffId == 0) {
            view?.showFieldError("stuffId")
        }  else if (notes.isEmpty()) {
            view?.showFieldError("notes")
        } else {
            // Reached only when every check passes. Notes must be non-empty as well, so a blank
            // note blocks the request.
            mInterActor?.onAddNewReservationClick(auth , clientId,stuffId , date , startTime , notes , no_hours , servicesList ,
                object : MVPBaseInteractorOutput<BaseResponse> {
                    override fun onServiceRunning() {
                        view?.let {
                            it.showProgress()
                        }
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
                            // A non-success HTTP response reaches the view as the raw error body
                            // text, not as a parsed model.
                            it.onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.let {
                            it.hideProgress()
                            it.onResponseFailure(t)
                        }
                    }
                })}
    }

    /**
     * Loads the client list. Success goes to onClientsSuccess, while errors and failures use the
     * shared generic handlers.
     */
    override fun getAllClients(auth: String) {
        mInterActor?.getAllClients(auth, object : MVPBaseInteractorOutput<ClientsResponse>{
            override fun onServiceRunning() {
                view?.let {
                    it.showProgress()
                }
            }
            override fun onResponseSuccess(response: Response<ClientsResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onClientsSuccess(response.body()!!)
                }
            }
            override fun onResponseError(response: Response<ClientsResponse>) {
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
     * Loads the service list. Success goes to onServicesSuccess, and other outcomes use the
     * generic handlers.
     */
    override fun getAllServices(auth: String) {
        mInterActor?.getAllServices(auth , object : MVPBaseInteractorOutput<ServicesResponse>{
            override fun onServiceRunning() {
                view?.let {
                    it.showProgress()
                }
            }
            override fun onResponseSuccess(response: Response<ServicesResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onServicesSuccess(response.body()!!)
                }
            }
            override fun onResponseError(response: Response<ServicesResponse>) {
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
     * Loads the employee list. Success goes to onStuffSuccess, and other outcomes use the generic
     * handlers.
     */
    override fun getAllEmployees(auth: String) {
        mInterActor?.getAllEmployees(auth , object : MVPBaseInteractorOutput<EmployeesResponse>{
            override fun onServiceRunning() {
                view?.let {
                    it.showProgress()
                }
            }
            override fun onResponseSuccess(response: Response<EmployeesResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onStuffSuccess(response.body()!!)
                }
            }
            override fun onResponseError(response: Response<EmployeesResponse>) {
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
     * Call this when the view is torn down. Afterwards, pending callbacks and new requests have no
     * effect.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
