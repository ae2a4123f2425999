/*
 * Checks client form fields and sends add or edit requests, reporting results back to a screen.
 * Each public method tests its fields in a fixed order and passes only the first empty one's key
 * to view.showFieldError, so no request is sent. When every checked field is filled, it hands the
 * values to the interactor with a callback. That callback shows progress when the call starts,
 * hides it, then forwards the parsed body, the raw error text or the throwable. view and
 * mInterActor are shared by all three methods and are cleared by onDestroy.
 */
package com.asha.provider.ui.clients.addEditClient

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.clients.ClientResponse
import retrofit2.Response

/**
 * view is a nullable var so onDestroy can detach it, and every callback reaches it through safe
 * calls.
 */
class ClientPresenter(var view: ClientContract.View?) : ClientContract.Presenter {

    /**
     * Created eagerly here and dropped in onDestroy; after that, the mInterActor?. calls below
     * send nothing.
     */
    var mInterActor: ClientContract.InterActor? = ClientInterActor()

    /**
     * Only the first empty field in the when order is reported. For example, firstName "Ann" and
     * lastName "" gives showFieldError("lastName") and no request. auth and acceptAdvertisement
     * are never checked, so an empty acceptAdvertisement still goes through.
     */
    override fun addNewClient(auth: String, firstName: String, lastName: String, firstMobile: String, secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String, notes: String) {

        when {
            firstName.isNullOrEmpty() -> view?.showFieldError("firstName")

            lastName.isNullOrEmpty() -> view?.showFieldError("lastName")

            firstMobile.isNullOrEmpty() -> view?.showFieldError("firstMobile")

            secondMobile.isNullOrEmpty() -> view?.showFieldError("secondMobile")

            email.isNullOrEmpty() -> view?.showFieldError("email")

            notificationBy.isNullOrEmpty() -> view?.showFieldError("notificationBy")

            notes.isNullOrEmpty() -> view?.showFieldError("notes")

            else -> {
                // The anonymous callback captures the presenter's view property, not its current
                // value, so a view cleared by onDestroy is seen as null when the response arrives.
                mInterActor?.addNewClient(auth,firstName, lastName, firstMobile, secondMobile, email, notificationBy, acceptAdvertisement, notes, object : MVPBaseInteractorOutput<ClientResponse> {

                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    // Progress is hidden before the body is handed on, so the view sees the
                    // spinner gone while it handles the result. The body is asserted non-null with
                    // !!.
                    override fun onResponseSuccess(response: Response<ClientResponse>) {
                        view?.let {
                            it.hideProgress()
                            it.onResponseSuccess(response.body()!!)
                        }
                    }

                    // string() reads the error body stream once and passes its raw text on. The
                    // view receives unparsed server text, not a ClientResponse.
                    override fun onResponseError(response: Response<ClientResponse>) {
                        view?.let {
                            it.hideProgress()
                            it.onResponseError(response.errorBody()!!.string())
                        }
                    }

                    // Unlike the other branches, this uses two separate safe calls, so each one
                    // checks view on its own.
                    override fun onResponseFailure(t: Throwable) {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }

                })
            }
        }
    }

    /**
     * This does the same as addNewClient but also targets clientId. It adds gender as the last
     * checked field, after notes. clientId itself is not validated, so a value such as 0 is sent
     * as given.
     */
    override fun editClient(auth:String, clientId: Int, firstName: String, lastName: String, firstMobile: String, secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String, notes: String, gender: String) {

        when {
            firstName.isNullOrEmpty() -> view?.showFieldError("firstName")

            lastName.isNullOrEmpty() -> view?.showFieldError("lastName")

            firstMobile.isNullOrEmpty() -> view?.showFieldError("firstMobile")

            secondMobile.isNullOrEmpty() -> view?.showFieldError("secondMobile")

            email.isNullOrEmpty() -> view?.showFieldError("email")

            notificationBy.isNullOrEmpty() -> view?.showFieldError("notificationBy")

            notes.isNullOrEmpty() -> view?.showFieldError("notes")

            gender.isNullOrEmpty() -> view?.showFieldError("gender")

            else -> {
                mInterActor?.editClient(auth,clientId,firstName, lastName, firstMobile, secondMobile, email, notificationBy, acceptAdvertisement, notes, gender, object : MVPBaseInteractorOutput<ClientResponse> {

                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<ClientResponse>) {
                        view?.let {
                            it.hideProgress()
                            it.onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<ClientResponse>) {
                        view?.let {
                            it.hideProgress()
                            it.onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }

                })
            }
        }
    }

    /**
     * This overload also sends image, which is checked last. If gender and image are both empty,
     * only "gender" is reported, because the when stops at its first match.
     */
    override fun editClient(auth:String, clientId: Int, firstName: String, lastName: String, firstMobile: String, secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String, notes: String, gender: String, image: String) {

        when {

            firstName.isNullOrEmpty() -> view?.showFieldError("firstName")

            lastName.isNullOrEmpty() -> view?.showFieldError("lastName")

            firstMobile.isNullOrEmpty() -> view?.showFieldError("firstMobile")

            secondMobile.isNullOrEmpty() -> view?.showFieldError("secondMobile")

            email.isNullOrEmpty() -> view?.showFieldError("email")

            notificationBy.isNullOrEmpty() -> view?.showFieldError("notificationBy")

            notes.isNullOrEmpty() -> view?.showFieldError("notes")

            gender.isNullOrEmpty() -> view?.showFieldError("gender")

            image.isNullOrEmpty() -> view?.showFieldError("image")

            else -> {
                mInterActor?.editClient(auth,clientId,firstName, lastName, firstMobile, secondMobile, email, notificationBy, acceptAdvertisement, notes, gender, image, object : MVPBaseInteractorOutput<ClientResponse> {

                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<ClientResponse>) {
                        view?.let {
                            it.hideProgress()
                            it.onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<ClientResponse>) {
                        view?.let {
                            it.hideProgress()
                            it.onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }

                })
            }
        }
    }

    /**
     * After this call, any callback still pending skips all view updates. Later add or edit calls
     * only reach the null view, so they neither show errors nor send requests.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
