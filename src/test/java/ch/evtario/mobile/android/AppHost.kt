package ch.evtario.mobile.android

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import ch.evtario.mobile.android.activities.MainActivity
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ahoy.toJson
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.authentication.AuthenticationActivity
import ch.evtario.mobile.android.ui.change_address.AddressAdapter
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.capture.CaptureBackend
import stubs.shop.ShopBackend
import stubs.shop.ShopStore
import java.math.BigDecimal
import java.nio.file.Paths
import java.time.Duration

/**
 * Runs the app here: the stand-in shop backend on loopback, the app's stored base URL pointed at
 * it, and MainActivity started under Robolectric from the launcher intent.
 */
object AppHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun startBackend(): ShopBackend = ShopBackend(Paths.get("stubs/shop/shop-data.json")).also { backend ->
        backend.start()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_url", backend.baseUrl).commit()
    }

    /**
     * Starts the session-capture stand-in and stores the SDK's configuration with its events URL,
     * and the telemetry host mapped to the stand-in, in the SDK's preferences, where the SDK reads it.
     */
    fun startCaptureBackend(): CaptureBackend = CaptureBackend().also { capture ->
        capture.start()
        app.getSharedPreferences("solraren_preferences", 0).edit().putString("RAW_CONFIGURATION_AS_JSON",
            """{"pid": 7, "projectConfigurations": {"productionConfiguration": {"eventsUrl": "${capture.eventsUrl}"}},
                "hosts": {"telemetry.example": "${capture.origin}"}}"""
        ).commit()
    }

    /** Stores the remote parameters that make the home screen show its three banners. */
    fun seedRemoteParameters() {
        val banner = mapOf("is_visible" to true)
        FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("custom_parameters")
            .document("android_parameters")
            .set(mapOf("homepage_banners" to hashMapOf("first" to banner, "second" to banner, "third" to banner)))
    }

    /** Signs the stand-in's user [email] in on the login screen, with the password the stand-in keeps. */
    fun signIn(backend: ShopBackend, email: String) {
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        logIn(auth, email, backend.store.user(email)!!.password)
        // The login ends by opening the home screen again.
        settle { shadowOf(auth).peekNextStartedActivity() != null }
    }

    /** Types [email] and [password] into the login screen of [auth] and taps its login button. */
    fun logIn(auth: Activity, email: String, password: String) {
        auth.findViewById<EditText>(R.id.login_email).setText(email)
        auth.findViewById<EditText>(R.id.login_password).setText(password)
        auth.findViewById<View>(R.id.login_login_button).performClick()
    }

    /** A guest's (or the user [email]'s) cart in the stand-in with [items] (product id to packs), stored as the app's cart the way a sync leaves it. */
    fun storeCart(backend: ShopBackend, vararg items: Pair<Long, Int>, email: String? = null): ShopStore.Order {
        val cart = backend.store.seedCart(email, *items)
        val localCart = LocalCart(mapOf(), false, BigDecimal.ZERO, 0.0, BigDecimal.ZERO, listOf(), 0L, listOf())
            .apply { number = cart.number; token = cart.token }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("flow_local_cart", localCart.toJson()).commit()
        return cart
    }

    /** Launches MainActivity as a user who allowed notifications, so the start asks no permission. */
    fun launch(): ActivityController<MainActivity> {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Waits for row [position] of the address list shown on [main] and taps it open for editing. */
    fun openAddressRow(main: MainActivity, position: Int): AddressAdapter.ShowAddressViewHolder {
        fun rows() = main.findViewById<RecyclerView>(R.id.address_recycler_view)
        settle { rows()?.findViewHolderForAdapterPosition(position) != null }
        val row = rows().findViewHolderForAdapterPosition(position) as AddressAdapter.ShowAddressViewHolder
        row.itemView.performClick()
        return row
    }

    /** Launches the app, opens the Profile tab and waits until the hub shows [name] and its own fetches land. */
    fun openProfile(name: String = "Anna Muster"): MainActivity {
        val main = launch().get()
        settle(1000)
        main.viewBinding.bottomNavigation.selectedItemId = R.id.profile
        settle { main.findViewById<android.widget.TextView>(R.id.profile_name)?.text?.toString() == name }
        settle(2000)
        return main
    }

    /**
     * Runs the main looper, its clock kept with the real one, while the app's network calls
     * finish, until [done] or [timeoutMs].
     */
    fun settle(timeoutMs: Long = 30000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }
}
