package ch.evtario.mobile.android

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.capture.SdkCore
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import io.reactivex.android.plugins.RxAndroidPlugins
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: sets up Firebase, the Facebook SDK, the notification channel, the Rx main-thread scheduler and
 * Koin with the app's modules before any screen starts.
 */
open class EvtarioApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // The cart's tracker logs app events through the Facebook SDK, which needs starting first.
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        // The session-capture SDK, which the screen tracker (SolrarenTracker) reports to.
        SdkCore.start(this)
        // The channel that MyFirebaseMessagingService posts the push notifications to.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder("EvtarioNotificationChannel", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.notification_channel_name))
                .build()
        )
        startKoin {
            androidContext(this@EvtarioApp)
            modules(authenticationModule, mainActivityModule)
        }
    }

    override fun initRxSchedulers() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { MainThreadScheduler.instance }
    }
}
