/*
 * Checks that the wallet screen, opened from the drawer after sign-in, shows the balance that was
 * set directly in the fake server's store.
 */
package com.asha.provider.more

import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.wallet.WalletActivity
import kotlinx.android.synthetic.main.activity_wallet.*
import org.junit.Assert.assertEquals
import org.junit.Test

class WalletTest : AppTest() {
    @Test
    fun theWalletShowsTheBalanceTheServerHolds() {
        signIn()
        server.store.providers.single().wallet = 125.5   // no app flow changes the balance
        val wallet = next<WalletActivity>(fromDrawer(R.id.sideItemPortfolio))
        // Empty text means the balance has not arrived yet.
        waitFor { wallet.tvMyCurrentAccountValue.text.isNotEmpty() }
        assertEquals("125.5", wallet.tvMyCurrentAccountValue.text.toString())
    }
}
