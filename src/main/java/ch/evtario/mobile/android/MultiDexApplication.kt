/*
 * Base Application that installs MultiDex in attachBaseContext only below API 21, skipping when
 * the context gives no ApplicationInfo. After creation it sets the global RxJava error handler,
 * then calls the subclass's initRxSchedulers. It also supplies a Scheduler whose workers run
 * undelayed actions inline when called on the main thread and otherwise post them through a
 * main-Looper worker.
 */
package ch.evtario.mobile.android

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.multidex.MultiDex
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.internal.disposables.EmptyDisposable
import java.io.File
import java.util.concurrent.TimeUnit

abstract class MultiDexApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        // API 21 (Lollipop) and later load extra dex files natively, so the library install is
        // needed only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                // A RuntimeException here is treated like a missing ApplicationInfo: it is logged
                // and the install is skipped.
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
                MultiDex.install(base)
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any install failure stops startup with an unchecked exception carrying the
                // original message.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
            Log.i("MultiDex", "install done")
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The error handler is set before the subclass hook runs, so it is already in place for
        // scheduler setup.
        RxJavaPlugins.setErrorHandler(RxErrorHandler(0))
        initRxSchedulers()
    }

    abstract fun initRxSchedulers()

    // Scheduler that runs actions directly when already on the main thread.
    class MainThreadScheduler : Scheduler() {

        override fun createWorker(): Scheduler.Worker {
            return MainThreadWorker()
        }

        inner class MainThreadWorker : Scheduler.Worker() {
            val worker: Scheduler.Worker

            /**
             * The main Looper is looked up once per worker, when the worker is created.
             */
            init {
                val mainLooper = Looper.getMainLooper()
                if (mainLooper == null) {
                    throw NullPointerException("looper == null")
                }
                worker = AndroidSchedulers.from(mainLooper).createWorker()
            }

            override fun schedule(action: Runnable): Disposable {
                // On the main thread the action finishes before schedule returns, and the
                // EmptyDisposable cannot cancel it; from any other thread it is queued on the main
                // Looper.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    action.run()
                    return EmptyDisposable.INSTANCE
                }
                return worker.schedule(action)
            }

            /**
             * Delayed actions always go through the Looper worker, even when called on the main
             * thread.
             */
            override fun schedule(action: Runnable, delay: Long, unit: TimeUnit): Disposable {
                return worker.schedule(action, delay, unit)
            }

            override fun dispose() {
                worker.dispose()
            }

            override fun isDisposed(): Boolean = worker.isDisposed
        }

        companion object {
            /**
             * One shared scheduler, but each createWorker call still builds a new worker.
             */
            val instance: MainThreadScheduler = MainThreadScheduler()
        }
    }
}
