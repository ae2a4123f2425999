/*
 * Connects a sign-up and profile screen to its interactor. Sign-up input is checked field by
 * field, and only fully valid input is passed on to the interactor. Countries, cities and profile
 * updates go straight to the interactor with no checks. Every request gets an anonymous callback
 * that shows progress when the call starts and hides it before passing the result, the error body
 * text or the throwable to the view. The view is held as a nullable reference, so once onDestroy
 * clears it, later callbacks do nothing.
 */
package com.asha.provider.ui.auth.signUp

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.models.country.CountriesResponse
import com.asha.provider.utils.ValidationUtils
import retrofit2.Response

class SignUpPresenter(var view: SignUpContract.View?) : SignUpContract.Presenter {


    /**
     * Built here rather than passed in, so every presenter owns its own SignUpInteractor, and
     * onDestroy can clear it.
     */
    var mInterActor: SignUpContract.InterActor? = SignUpInterActor()


    override fun onSignUpClick(
        type: String,
        firstName: String,
        mobile: String,
        email: String,
        password: String,
        confirmedPassword: String,
        os_type: String,
        fcm: String,
        cityId: Int?,
        countryId: Int?,
        location: String,
        identityCard: String,
        latitude: Double,
        longitude: Double,
        gender: String
    ) {

        // Checks run top to bottom and stop at the first match, so the view only ever gets one
        // error key per click, and the network call happens only when every check passes.
        when {
            gender.isEmpty() -> view?.showFieldError("gender")

            firstName.isEmpty() -> view?.showFieldError("firstName")

            // Only length is checked here, not content. A 10-character mobile such as "0123456789"
            // gets "notMobile", and any 11-character string passes on to the email checks.
            mobile.isEmpty() -> view?.showFieldError("mobile")

            (mobile.length < 11) -> view?.showFieldError("notMobile")

            email.isEmpty() -> view?.showFieldError("email")

            // The empty check above runs first, so an empty email reports "email" and never
            // reaches ValidationUtils.
            !ValidationUtils.isValidEmail(email) -> view?.showFieldError("notEmail")


            countryId==null -> view?.showFieldError("country")

            cityId==null -> view?.showFieldError("cityId")

            location.isEmpty() -> view?.showFieldError("location")

            identityCard.isEmpty() -> view?.showFieldError("identity")

            password.isEmpty() -> view?.showFieldError("password")

            // The minimum is 5 characters: "abcd" (4) gets "shortPassword", and "abcde" moves on
            // to the match check.
            password.length < 5 -> view?.showFieldError("shortPassword")

            // Compares exact strings, so case or whitespace differences count as a mismatch.
            password != confirmedPassword -> view?.showFieldError("notMatch")
            else -> {
                // The safe call means that after onDestroy has set the interactor to null, a click
                // does nothing and raises no error.
                mInterActor?.signUp(
                    type,
                    firstName,
                    mobile,
                    email,
                    password,
                    confirmedPassword,
                    os_type,
                    fcm,
                    cityId,
                    countryId,
                    location,
                    identityCard,
                    latitude,
                    longitude,
                    gender,
                    object : MVPBaseInteractorOutput<UserResponse> {

                        // Called when the request starts. It is paired with one of the three
                        // hideProgress calls below, so the progress indicator is always closed on
                        // every outcome.
                        override fun onServiceRunning() {
                            view?.showProgress()
                        }

                        override fun onResponseSuccess(response: Response<UserResponse>) {
                            view?.hideProgress()
                            view?.onResponseSuccess(response.body()!!)
                        }

                        // Called for a response that is not successful. The error body is read as
                        // raw text and passed unparsed, leaving the view to interpret it.
                        override fun onResponseError(response: Response<UserResponse>) {
                            view?.hideProgress()
                            view?.onResponseError(response.errorBody()!!.string())
                        }

                        // Called when no HTTP response was received at all, so the throwable is
                        // passed through as it came.
                        override fun onResponseFailure(t: Throwable) {
                            view?.hideProgress()
                            view?.onResponseFailure(t)
                        }
                    })
            }
        }


    }

    override fun onGetCountries() {
        mInterActor!!.getCountries(object : MVPBaseInteractorOutput<CountriesResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<CountriesResponse>) {
                view?.hideProgress()
                // Only the data list from the body is passed, unlike onGetCities, which passes the
                // whole response.
                view?.onCountriesSuccess(response.body()!!.data)
            }

            override fun onResponseError(response: Response<CountriesResponse>) {
                view?.hideProgress()
                view?.onResponseError(response.errorBody()!!.string())
            }


            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }
        })
    }


    /**
     * Cities come back in the same CountriesResponse type as countries, keyed by the chosen
     * countryId.
     */
    override fun onGetCities(countryId: Int) {
        mInterActor!!.getCities(countryId, object : MVPBaseInteractorOutput<CountriesResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<CountriesResponse>) {
                view?.hideProgress()
                view?.onCitiesSuccess(response.body()!!)
            }

            override fun onResponseError(response: Response<CountriesResponse>) {
                view?.hideProgress()
                view?.onResponseError(response.errorBody()!!.string())
            }


            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }
        })
    }


    /**
     * Sends no image. Every profile field except auth may be null, and it goes to the interactor
     * with no checks.
     */
    override fun onUpdateClick(
        auth: String, firstName: String?, mobile: String?, email: String?,
        cityId: Int?, countryId: Int?, brief: String?
    ) {
        mInterActor!!.updateProfile(auth, firstName, mobile, email, cityId, countryId, brief,
            object : MVPBaseInteractorOutput<UserResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.hideProgress()
                    view?.onResponseSuccess(response.body()!!)
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.hideProgress()
                    view?.onResponseError(response.errorBody()!!.string())
                }


                override fun onResponseFailure(t: Throwable) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }
            })

    }

    /**
     * Overload that also sends an image string. It has the same callbacks and results as the
     * version without an image.
     */
    override fun onUpdateClick(
        auth: String, firstName: String?, mobile: String?, email: String?,
        cityId: Int?, countryId: Int?, brief: String?, image: String

    ) {
        mInterActor!!.updateProfile(auth, firstName, mobile, email, cityId, countryId, brief,
            image, object : MVPBaseInteractorOutput<UserResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.hideProgress()
                    view?.onResponseSuccess(response.body()!!)
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.hideProgress()
                    view?.onResponseError(response.errorBody()!!.string())
                }


                override fun onResponseFailure(t: Throwable) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }
            })

    }

    /**
     * Should be called when the view is going away. Clearing the view makes any callback that
     * arrives later skip every view call.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
