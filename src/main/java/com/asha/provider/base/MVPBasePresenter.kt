/*
 * Presenter contract with a single onDestroy teardown hook.
 */
package com.asha.provider.base

interface MVPBasePresenter {
    fun onDestroy()
}
