package ch.evtario.mobile.android

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.capture.SdkCore
import com.facebook.FacebookSdk
import com.appsflyer.AppsFlyerLib
import com.google.firebase.FirebaseApp
import io.reactivex.android.plugins.RxAndroidPlugins
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ch.evtario.mobile.android.utils.AirbrakeNotifier
import java.io.File

/**
 * The application: sets up Firebase, the Facebook and AppsFlyer SDKs, the notification channel, error reports, the Rx main-thread scheduler and
 * Koin with the app's modules before any screen starts.
 */
open class EvtarioApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // The cart's tracker logs app events through the Facebook SDK, which needs starting first.
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        // The analytics tracker (AppsFlyerTracker) logs its events through AppsFlyer, started here with the local dev key.
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this)
        AppsFlyerLib.getInstance().start(this)
        // The session-capture SDK, which the screen tracker (SolrarenTracker) reports to.
        SdkCore.start(this)
        // The channel that MyFirebaseMessagingService posts the push notifications to.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder("EvtarioNotificationChannel", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.notification_channel_name))
                .build()
        )
        setUpErrorReports()
        startKoin {
            androidContext(this@EvtarioApp)
            modules(authenticationModule, mainActivityModule)
        }
    }

    /**
     * Error reports: an exception, also one that nothing catches, writes its notice into the
     * report directory and goes to the notifier with the reports still pending, as do those left
     * from an earlier run.
     */
    private fun setUpErrorReports() {
        AirbrakeNotifier.apiKey = getString(R.string.airbrake_api_key)
        AirbrakeNotifier.reportDirectory = File(filesDir, "airbrake").apply { mkdirs() }.absolutePath
        AirbrakeNotifier.environment = "production"
        AirbrakeNotifier.appVersion = "5.5.6"
        AirbrakeNotifier.enabled = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous != null && previous !is AirbrakeNotifier.UncaughtExceptionReporter) {
            Thread.setDefaultUncaughtExceptionHandler(AirbrakeNotifier.UncaughtExceptionReporter().apply { previousHandler = previous })
        }
        Thread { AirbrakeNotifier.sendPendingReports() }.start()
    }

    override fun initRxSchedulers() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { MainThreadScheduler.instance }
    }
}
