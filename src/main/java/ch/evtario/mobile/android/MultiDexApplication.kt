package ch.evtario.mobile.android

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import hh.s_2
import io.reactivex.internal.disposables.EmptyDisposable
import java.io.File
import java.util.concurrent.TimeUnit

abstract class MultiDexApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        if (p3.a_2.b) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                // A RuntimeException while reading applicationInfo counts as no info, so patching
                // is skipped instead of failing.
                val applicationInfo: ApplicationInfo? = try {
                    base.applicationInfo
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    null
                }
                if (applicationInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    return
                }
                p3.a_2.b(base, File(applicationInfo.sourceDir), File(applicationInfo.dataDir))
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any other failure is rethrown unchecked from attachBaseContext; the new
                // exception keeps only the cause's message, and the full trace is logged above.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
            Log.i("MultiDex", "install done")
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before initRxSchedulers, so it is already in place while subclasses set up
        // their schedulers.
        gh.c_2.a = RxErrorHandler(0)
        initRxSchedulers()
    }

    abstract fun initRxSchedulers()

    // Scheduler that runs actions directly when already on the main thread.
    class MainThreadScheduler : s_2() {

        override fun a(): s_2.c_2 {
            return MainThreadWorker()
        }

        inner class MainThreadWorker : s_2.c_2() {
            val worker: s_2.c_2

            init {
                val mainLooper = Looper.getMainLooper()
                if (mainLooper == null) {
                    throw NullPointerException("looper == null")
                }
                worker = ih.b_2(Handler(mainLooper)).a()
            }

            override fun a(action: Runnable): jh.b_2 {
                // On the main thread the action runs synchronously; nothing remains to cancel, so
                // an empty disposable is returned.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    action.run()
                    return EmptyDisposable.INSTANCE
                }
                return worker.a(action)
            }

            /**
             * Delayed actions always go through worker, even when called from the main thread.
             */
            override fun b(action: Runnable, delay: Long, unit: TimeUnit): jh.b_2 {
                return worker.b(action, delay, unit)
            }

            override fun dispose() {
                worker.dispose()
            }
        }

        companion object {
            val instance: MainThreadScheduler = MainThreadScheduler()
        }
    }
}
