/*
 * Drives the profile's rewards screens in Robolectric against a stub shop backend, then checks
 * both the views and the records the backend stores. A fresh backend is started before each test
 * and stopped after it. Each test signs in or stays a guest, and opens a screen through AppHost or
 * the private helpers. It then taps views and waits with AppHost.settle until the screen reflects
 * the backend's reply before asserting. The `anna` getter reads the user record from the store on
 * every access, so its points and cash show what the backend holds at that moment.
 */
package ch.evtario.mobile.android.fragments

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.authentication.AuthenticationActivity
import ch.evtario.mobile.android.view.PriceView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.shop.ShopBackend
import java.math.BigDecimal

/** The profile's rewards: friend referral, bonus eggs to credit or donation, credit and gift codes. */
@RunWith(RobolectricTestRunner::class)
class ProfileRewardsTest {
    /**
     * Replaced in start() before every test; the `anna` getter depends on it, so `anna` must not
     * be read before start() has run.
     */
    private lateinit var backend: ShopBackend
    /**
     * The !! fails the test at once if the fixture user is not in the store.
     */
    private val anna get() = backend.store.user("anna@shop.example")!!

    @Before
    fun start() {
        backend = AppHost.startBackend()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theReferralShowsTheUsersCodeAndFriendsAndSharesTheInviteLink() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.referral_program).performClick()
        // The referral screen loads asynchronously; reading the code view before it exists would
        // give null and fail on `.text`.
        AppHost.settle { main.findViewById<TextView>(R.id.credit_balance_friend_referral_code) != null }

        assertEquals("ANNA1", main.findViewById<TextView>(R.id.credit_balance_friend_referral_code).text.toString())
        assertEquals("2", main.findViewById<TextView>(R.id.credit_balance_friend_referral_total_amount).text.toString())
        // The share button starts a plain-text ACTION_SEND intent whose text is the invite link
        // ending in the user's referral code, the ANNA1 checked above.
        main.findViewById<View>(R.id.credit_balance_friend_referral_share_button).performClick()
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("https://www.grocer.example/invite/ANNA1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bonusEggsConvertToCreditAtTheShopsRateAndTheBalancesFollow() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = openBonusEggs()
        // The fixture user starts with 2340 eggs, which is enough for the 2000-egg conversion but
        // not for the 4000-egg one, hence the enabled states checked next.
        assertEquals("2340", total(main))
        assertTrue(main.findViewById<View>(R.id.eggs_info_eggs_2k).isEnabled)
        assertFalse(main.findViewById<View>(R.id.eggs_info_eggs_4k).isEnabled)

        // Converting 2000 eggs leaves 2340 - 2000 = 340, and cash goes from the fixture's 12.50 to
        // 32.50, so 2000 eggs give 20.00 of credit here.
        main.findViewById<View>(R.id.eggs_info_eggs_2k).performClick()
        AppHost.settle { total(main) == "340" }
        assertEquals("340", total(main))
        assertEquals(340L, anna.points)
        assertEquals(BigDecimal("32.50"), anna.cash)
        // Under 500 eggs no conversion is left.
        assertFalse(main.findViewById<View>(R.id.eggs_info_eggs_500).isEnabled)
    }

    @Test
    fun aDonationGivesFiveHundredEggsToTheProjectAndUnder500EggsNothingIsDonated() {
        AppHost.signIn(backend, "anna@shop.example")
        // Set on the store record before the screen opens, so the screen reads 900 eggs from the
        // backend.
        anna.points = 900
        val main = openBonusEggs()
        val list = main.findViewById<RecyclerView>(R.id.bonus_eggs_donations_recycler)
        // Position 1 is the second project; its view holder exists only once the RecyclerView has
        // laid it out.
        AppHost.settle { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Bienenweide Oberland", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.donation_title).text.toString())

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.donation_button).performClick()
        val project = backend.store.socialProjects.first { it.id == 2L }
        // 900 - 500 = 400 eggs remain; the position check waits for the list that is built again
        // after the donation.
        AppHost.settle { total(main) == "400" && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(BigDecimal("1505.00"), project.raised)
        assertEquals(400L, anna.points)

        // The list is built again for 400 eggs: its buttons donate nothing more.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.donation_button).performClick()
        // A fixed wait gives any donation request time to reach the backend before the unchanged
        // balances are checked.
        AppHost.settle(2500)
        assertEquals(400L, anna.points)
        // Project 1 keeps the fixture's 250.00 because the 400-egg list sent nothing.
        assertEquals(BigDecimal("250.00"), backend.store.socialProjects.first { it.id == 1L }.raised)
    }

    @Test
    fun theHomeHeadersCreditOpensTheBalanceAndAGiftCodeAddsItsValueAtTheShop() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = openCreditBalance()
        // The fixture credit is 12.50; balance() scales it to two decimals so it equals this
        // BigDecimal.
        assertEquals(BigDecimal("12.50"), balance(main))

        // Entered in lower case, yet accepted as a 25.00 gift code: 12.50 + 25.00 = 37.50.
        main.findViewById<EditText>(R.id.credit_balance_code_input).setText("gift-25")
        main.findViewById<View>(R.id.credit_balance_voucher_button).performClick()
        AppHost.settle { balance(main) == BigDecimal("37.50") }
        assertEquals(BigDecimal("37.50"), balance(main))
        assertEquals(BigDecimal("37.50"), anna.cash)
        // After a successful redemption the field is cleared; the refusal test checks that a
        // refused code stays in the field.
        assertEquals("", main.findViewById<EditText>(R.id.credit_balance_code_input).text.toString())
    }

    @Test
    fun anUnknownOrRedeemedGiftCodeIsRefusedAndTheCreditStays() {
        AppHost.signIn(backend, "anna@shop.example")
        // Marks GIFT-50 as already redeemed; its stored value is checked at the end to be
        // unchanged.
        backend.store.redeemedGiftCodes["GIFT-50"] = 2L
        val main = openCreditBalance()
        val input = main.findViewById<EditText>(R.id.credit_balance_code_input)
        // Two refusals in turn: a code the backend does not know, and gift-50, which matches the
        // upper-case GIFT-50 entry and so counts as redeemed.
        for ((code, reason) in listOf("NOPE-99" to "This code is not valid", "gift-50" to "This code was already redeemed")) {
            input.setText(code)
            main.findViewById<View>(R.id.credit_balance_voucher_button).performClick()
            // The refusal shows in the activity's shared mainError view, not on the input.
            AppHost.settle { main.viewBinding.mainError.text.toString() == reason }
            assertEquals(reason, main.viewBinding.mainError.text.toString())
            assertEquals(code, input.text.toString())
            // The button takes one tap a second.
            AppHost.settle(1100)
        }
        assertEquals(BigDecimal("12.50"), balance(main))
        assertEquals(BigDecimal("12.50"), anna.cash)
        // A refused code leaves the redeemed-codes entry as it was.
        assertEquals(2L, backend.store.redeemedGiftCodes["GIFT-50"])
    }

    @Test
    fun aGiftCodeSentWhileTheShopCannotBeReachedLeavesTheButtonUsable() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = openCreditBalance()
        // Stopping the backend after the screen has loaded means only the voucher request fails.
        backend.stop()
        main.findViewById<EditText>(R.id.credit_balance_code_input).setText("gift-25")
        val button = main.findViewById<View>(R.id.credit_balance_voucher_button)
        button.performClick()
        AppHost.settle { button.isEnabled }

        assertTrue(button.isEnabled)
        assertEquals(BigDecimal("12.50"), balance(main))
    }

    @Test
    fun aGuestsTapOnTheCreditAsksToLogIn() {
        // Launched without signing in, so the user is a guest.
        val main = AppHost.launch().get()
        // Lets the home screen load before its credit frame is tapped.
        AppHost.settle(1000)
        main.findViewById<View>(R.id.discovery_credit_frame).performClick()
        // peekNextStartedActivity leaves the login activity in the queue, so nextStartedActivity
        // can take it in the assertion.
        AppHost.settle { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(main.supportFragmentManager.findFragmentById(R.id.main_content) is CreditBalanceFragment)
    }

    /**
     * Returns the eggs total as the text shown on the bonus eggs screen.
     */
    private fun total(main: MainActivity) = main.findViewById<TextView>(R.id.eggs_info_eggs_total_amount).text.toString()

    /**
     * setScale(2) gives the scale that the asserts' BigDecimal values use, because
     * BigDecimal.equals also compares scale; it throws if the price needs rounding.
     */
    private fun balance(main: MainActivity) = main.findViewById<PriceView>(R.id.credit_balance_total_amount).getPrice().setScale(2)

    /**
     * Opens the profile, taps the eggs balance and waits until the donations list has an adapter,
     * which the donation test needs before it looks up view holders.
     */
    private fun openBonusEggs(): MainActivity {
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.eggs_balance).performClick()
        AppHost.settle { main.findViewById<RecyclerView>(R.id.bonus_eggs_donations_recycler)?.adapter != null }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is BonusEggsFragment)
        return main
    }

    /** The home screen's header shows the credit once the shop's account is in; its tap opens the balance. */
    private fun openCreditBalance(): MainActivity {
        val main = AppHost.launch().get()
        AppHost.settle { main.findViewById<TextView>(R.id.discovery_header_balance)?.text?.toString()?.contains("12.50") == true }
        main.findViewById<View>(R.id.discovery_credit_frame).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is CreditBalanceFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is CreditBalanceFragment)
        return main
    }
}
