/*
 * Runs one of eleven unrelated deferred actions, chosen by the kind value fixed at construction,
 * after casting first and second to the types that branch expects. Kinds 0 through 9 each have a
 * branch and any other value falls to the last one, so every kind must be paired with matching
 * arguments or run throws ClassCastException. Kinds 4 and 5 check CrashGuard and report any
 * Throwable to it, kind 6 passes an Exception to a completer, and kind 8 moves its reset onto an
 * async queue.
 */
package tasks

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.activity.k_2
import androidx.compose.animation.core.s_2
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.recyclerview.widget.RecyclerView

import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker
import com.solraren.android.sdk.n9_2
import com.facebook.login.j_2
import com.google.firebase.firestore.core.OnlineState
import com.google.firebase.firestore.remote.ConnectivityMonitor
import com.google.firebase.firestore.util.Logger

import crashshield.CrashGuard

import app.events.EventStore

import concurrent.CompletableTask

import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Random

import jobs.IndexedRunnable

import kotlin.math.max

import reporting.Presenter
import reporting.Reporter
import reporting.Session

import network.GrpcCallProvider

import rpc.RpcChannel

class DispatchRunnable(private val kind: Int, private val first: Any, private val second: Any) : Runnable {
    override fun run() {
        when (kind) {
            // Posts a k_2 built from the context to the main looper. max(1_000, 1) is always 1000,
            // so nextInt gives 0 to 999 and the delay is 5000 to 5999 ms.
            0 -> {
                val initializer = first as ProfileInstallerInitializer
                val context = second as Context
                val handler: Handler
                // Both paths use the main looper, so the posted task runs on the main thread on
                // every API level.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = ProfileInstallerInitializer.b_2.a(Looper.getMainLooper())
                } else {
                    handler = Handler(Looper.getMainLooper())
                }
                // Runs between 5 and 6 seconds from now
                handler.postDelayed(
                    k_2(
                        context,
                        1,
                    ),
                    5_000 + Random().nextInt(max(1_000, 1)).toLong(),
                )
            }
            1 -> {
                val recyclerViewWalker = first as RecyclerViewWalker
                val recyclerView = second as RecyclerView
                recyclerViewWalker.g.a(recyclerView)
                recyclerViewWalker.g.a(null)
                recyclerViewWalker.g(n9_2(recyclerViewWalker))
            }
            // s_2.c gets second without a cast, and refresh runs only if that call returns
            // normally.
            2 -> {
                val tasks = first as Presenter
                s_2.c(second)
                tasks.refresh()
            }
            // first must really be a Reporter.BasicCallback because it is cast again to call
            // complete, and second must be a Session or the cast throws.
            3 -> {
                val callback = first as Reporter.Callback
                val listener = second as Session
                (callback as Reporter.BasicCallback).complete()
            }
            4 -> {
                val key = first as String
                val value = second as String
                // The write is skipped while CrashGuard marks EventStore as crashing, and any
                // Throwable from initializing or writing goes to CrashGuard instead of leaving
                // run.
                if (!CrashGuard.isCrashing(EventStore::class.java)) {
                    try {
                        // initialize runs only while the initialized flag is false, and always
                        // before sharedPreferences is used here.
                        if (!EventStore.initialized.get()) {
                            EventStore.initialize()
                        }
                        // apply stores the value in memory and writes to disk asynchronously, so a
                        // later disk failure never reaches this catch.
                        EventStore.sharedPreferences.edit().putString(key, value).apply()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(EventStore::class.java, e)
                    }
                }
            }
            5 -> {
                val loginManager = first as j_2
                val bundle = second as Bundle
                // This uses the same CrashGuard pattern as kind 4, keyed on j_2: the heartbeat
                // name and bundle go to b.a only while j_2 is not marked as crashing.
                if (!CrashGuard.isCrashing(j_2::class.java)) {
                    try {
                        loginManager.b.a(bundle, "fb_mobile_login_heartbeat")
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(j_2::class.java, e)
                    }
                }
            }
            6 -> {
                val runnable = first as Runnable
                val handler = second as CompletableTask.Completer
                // Only Exception is caught, so an Error from the runnable still escapes run. The
                // handler must be a TaskCompleter for the exception to be set on its outer task.
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (handler as CompletableTask.TaskCompleter).outer.setException(e)
                }
            }
            7 -> {
                val call = first as com.google.firebase.firestore.remote.a_2.c_2
                val metadata = second as io.grpc.f_2
                // All of kind 7 is skipped when Logger.c() returns false.
                if (Logger.c()) {
                    val headers: MutableMap<String, String?> = HashMap()
                    // metadata.b serves as the name count: 0 gives an empty set, otherwise names
                    // at indexes 0 to b - 1 are read through metadata.e.
                    val keys: Set<String> = if (metadata.b == 0) {
                        Collections.emptySet()
                    } else {
                        val namesSet = HashSet<String>(metadata.b)
                        for (i in 0 until metadata.b) {
                            // Each byte becomes one char, as with a high byte of 0
                            namesSet.add(String(metadata.e(i), Charsets.ISO_8859_1))
                        }
                        // The HashSet drops duplicate names, so a repeated header is looked up
                        // once.
                        Collections.unmodifiableSet(namesSet)
                    }
                    for (key in keys) {
                        // Lowercasing with Locale.ENGLISH keeps the check free of locale case
                        // rules, such as the Turkish dotless i. Only names listed in e_2.e are
                        // kept.
                        if (com.google.firebase.firestore.remote.e_2.e.contains(key.lowercase(Locale.ENGLISH))) {
                            val VALUE = io.grpc.f_2.d
                            // The value is cast to String?, so a null result is stored as a null
                            // entry, while any other type throws ClassCastException.
                            headers[key] = metadata.c(
                                io.grpc.f_2.b_2(
                                    key,
                                    VALUE,
                                ),
                            ) as String?
                        }
                    }
                    // Nothing is logged when no name matched. The message is tagged with the
                    // owning object's identity hash, printed in hex by %x.
                    if (!headers.isEmpty()) {
                        Logger.a(
                            call.`this$0`.javaClass.simpleName,
                            "(%x) Stream received headers: %s",
                            System.identityHashCode(call.`this$0`),
                            headers,
                        )
                    }
                }
            }
            8 -> {
                val provider = first as GrpcCallProvider
                val channel = second as RpcChannel
                Logger.a("GrpcCallProvider", "connectivityAttemptTimer elapsed. Resetting the channel.")
                // Any pending connectivity timer is cancelled and its field cleared before the
                // reset work is queued.
                if (provider.connectivityAttemptTimer != null) {
                    Logger.a("GrpcCallProvider", "Clearing the connectivityAttemptTimer")
                    provider.connectivityAttemptTimer.cancel()
                    provider.connectivityAttemptTimer = null
                }
                // The channel reset happens on provider.asyncQueue, through an IndexedRunnable of
                // kind 5 that carries the provider and channel.
                provider.asyncQueue.enqueue(
                    IndexedRunnable(
                        5,
                        provider,
                        channel,
                    ),
                )
            }
            9 -> {
                val store = first as com.google.firebase.firestore.remote.j_2
                val status = second as ConnectivityMonitor.NetworkStatus
                // Cases for the check below: REACHABLE while ONLINE skips, UNREACHABLE while
                // OFFLINE skips, and REACHABLE while OFFLINE or UNREACHABLE while ONLINE restarts
                // if store.f is true. A status that is neither REACHABLE nor UNREACHABLE passes
                // both tests, so it restarts whenever store.f holds.
                val isReachable = status == ConnectivityMonitor.NetworkStatus.REACHABLE
                val stateTracker = store.e
                // Restart only when the new reachability does not match the tracked online state
                if ((!isReachable || stateTracker.a != OnlineState.ONLINE)
                    && (status != ConnectivityMonitor.NetworkStatus.UNREACHABLE || stateTracker.a != OnlineState.OFFLINE)
                    && store.f
                ) {
                    Logger.a("RemoteStore", "Restarting streams for network reachability change.")
                    store.d()
                }
            }
            else -> {
                // Any kind outside 0 to 9 ends here. first must still cast to m_2, but only the
                // intent is passed to the static m_2.a.
                val consumer = first as com.google.firebase.messaging.m_2
                val intent = second as Intent
                com.google.firebase.messaging.m_2.a(intent)
            }
        }
    }
}
