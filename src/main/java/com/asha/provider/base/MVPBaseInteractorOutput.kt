/*
 * Callbacks for a Retrofit call's start, its successful or error Response, or a thrown failure.
 */
package com.asha.provider.base

import retrofit2.Response

interface MVPBaseInteractorOutput<T> {
    fun onServiceRunning()

    fun onResponseSuccess(response: Response<T>)

    fun onResponseError(response: Response<T>)

    fun onResponseFailure(t: Throwable)
}
