/*
 * Callbacks for each entry of the side navigation menu, from profile through to logout.
 */
package com.asha.provider.ui.main

interface OnNavigationItemListner {
    fun onMyProfileClick()
    fun onPortfolioClick()
    fun onSettingClick()
    fun onTermsClick()
    fun onAboutAppClick()
    fun onContactUsClick()
    fun onCommonQuestionsClick()
    fun onFollowUsClick()
    fun onProductsClick()
    fun onLogoutClick()
}
