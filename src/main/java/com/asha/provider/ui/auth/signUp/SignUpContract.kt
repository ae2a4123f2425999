/*
 * Defines the sign-up and profile-edit screen as three roles. The Presenter receives user actions,
 * the InterActor runs the network requests, and the View shows the results. Each Presenter method
 * has an InterActor counterpart with the same parameters plus an MVPBaseInteractorOutput, which
 * the InterActor reports back through.
 */
package com.asha.provider.ui.auth.signUp

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.ListModel
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.models.country.CountriesResponse

import java.util.ArrayList

class SignUpContract {
    interface Presenter : MVPBasePresenter {
        /**
         * identityCard is a local file path that the interactor uploads. cityId and countryId are
         * nullable here, but SignUpInterActor.signUp dereferences both with !!, so callers must
         * supply them.
         */
        fun onSignUpClick(
            type:String,
                          firstName: String, mobile: String, email: String, password: String, confirmedPassword: String, os_type: String, fcm: String, cityId: Int?, countryId: Int?, location: String, identityCard: String, latitude: Double, longitude: Double, gender: String)

        fun onGetCountries()

        fun onGetCities(countryId: Int)

        fun onUpdateClick(auth: String, firstName: String?, mobile: String?, email: String?, cityId: Int?, countryId: Int?, brief: String?)

        /**
         * This overload also takes an image file path, which is sent as a multipart part instead
         * of the text-only request.
         */
        fun onUpdateClick(auth: String, firstName: String?, mobile: String?, email: String?, cityId: Int?, countryId: Int?, brief: String?, image: String)

    }

    interface View : MVPBaseApiView<UserResponse> {
        fun showFieldError(field: String)

        /**
         * Receives a nullable list, unlike onCitiesSuccess, which gets the whole
         * CountriesResponse.
         */
        fun onCountriesSuccess(data: ArrayList<ListModel>?)

        fun onCitiesSuccess(data: CountriesResponse)
    }

    interface InterActor {

        fun signUp(
            type:String,firstName: String, mobile: String, email: String, password: String, confirmedPassword: String, os_type: String, fcm: String, cityId: Int?, countryId: Int?, location: String, identityCard: String, latitude: Double, longitude: Double, gender: String, output: MVPBaseInteractorOutput<UserResponse>
        )

        fun getCountries(output: MVPBaseInteractorOutput<CountriesResponse>)


        fun getCities(countryId: Int, output: MVPBaseInteractorOutput<CountriesResponse>)

        /**
         * Profile fields are nullable here, as in the presenter.
         */
        fun updateProfile(auth: String, firstName: String?, mobile: String?, email: String?, cityId: Int?, countryId: Int?, brief: String?, output: MVPBaseInteractorOutput<UserResponse>)

        /**
         * image is a local file path; the interactor uploads it under the form field "image".
         */
        fun updateProfile(auth: String, firstName: String?, mobile: String?, email: String?, cityId: Int?, countryId: Int?, brief: String?, image: String, output: MVPBaseInteractorOutput<UserResponse>)
    }

}
