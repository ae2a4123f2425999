/*
 * Declares a one-method callback, retryPageLoad, taking no arguments and returning nothing.
 */
package com.asha.provider.listners

interface PaginationAdapterCallback {
    fun retryPageLoad()
}
