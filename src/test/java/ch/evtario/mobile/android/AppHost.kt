package ch.evtario.mobile.android

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.api.EvtarioLocale
import ch.evtario.mobile.android.api.UserSessionLocal
import ch.evtario.mobile.android.ui.login.UserRepository
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.shop.ShopBackend
import java.nio.file.Paths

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

    /** Stores the remote parameters that make the home screen show its three banners. */
    fun seedRemoteParameters() {
        val banner = mapOf("is_visible" to true)
        FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("custom_parameters")
            .document("android_parameters")
            .set(mapOf("homepage_banners" to hashMapOf("first" to banner, "second" to banner, "third" to banner)))
    }

    /** Stores the session of the stand-in's user [email], as the app's login does. */
    fun signIn(backend: ShopBackend, email: String) {
        val user = backend.store.user(email)!!
        GlobalContext.get().get<UserRepository>().saveSession(UserSessionLocal(user.email, user.token, EvtarioLocale.EN))
    }

    fun launch(): ActivityController<MainActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Runs the main looper, while the app's network calls finish, until [done] or [timeoutMs]. */
    fun settle(timeoutMs: Long = 15000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }
}
