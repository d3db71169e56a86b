package ch.evtario.mobile.android

import com.google.firebase.FirebaseApp
import io.reactivex.android.plugins.RxAndroidPlugins
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: sets up Firebase, the Rx main-thread scheduler and Koin with the app's modules
 * before any screen starts.
 */
open class EvtarioApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        startKoin {
            androidContext(this@EvtarioApp)
            modules(authenticationModule, mainActivityModule)
        }
    }

    override fun initRxSchedulers() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { MainThreadScheduler.instance }
    }
}
