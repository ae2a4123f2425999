/*
 * Screen-side callbacks for a request's result, error, failure and progress indicator.
 */
package com.asha.provider.base

interface MVPBaseApiView<T> {
    fun onResponseSuccess(data: T)

    fun onResponseError(errorBody: String)

    fun onResponseFailure(t: Throwable)

    fun showProgress()

    fun hideProgress()
}
