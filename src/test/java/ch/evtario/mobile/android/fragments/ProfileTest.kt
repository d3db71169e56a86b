package ch.evtario.mobile.android.fragments

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.shop.ShopBackend

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var backend: ShopBackend
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Before
    fun start() {
        backend = AppHost.startBackend()
        AppHost.signIn(backend, "anna@shop.example")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theProfileTabShowsTheUsersNameAndMenuAndItsLogOutSignsTheUserOut() {
        val main = openProfile()

        assertEquals("Anna Muster", main.findViewById<TextView>(R.id.profile_name).text.toString())
        assertEquals(main.getString(R.string.common_profile_account), menuTitle(main, R.id.change_account))
        assertEquals(main.getString(R.string.common_profile_view_orders_big_button), menuTitle(main, R.id.orders_list))

        main.findViewById<View>(R.id.log_out).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is DiscoveryFragment }
        assertFalse(prefs.getString("user_session_flow", "").orEmpty().contains("anna-token-0001"))
    }

    private fun openProfile(): MainActivity {
        val main = AppHost.launch().get()
        AppHost.settle(1000)
        main.viewBinding.bottomNavigation.selectedItemId = R.id.profile
        AppHost.settle { main.findViewById<TextView>(R.id.profile_name)?.text?.toString() == "Anna Muster" }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is ProfileFragment)
        return main
    }

    private fun menuTitle(main: MainActivity, id: Int): String =
        main.findViewById<View>(id).findViewById<TextView>(R.id.profile_menu_button_title).text.toString()
}
