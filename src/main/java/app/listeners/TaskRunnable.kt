/*
 * Dispatches one of several unrelated jobs by the kind fixed at construction, casting target and
 * argument to the pair each branch expects. Branches update the card-scan next item, deliver a
 * loaded font, record which SDK kits are on the classpath, run guarded edit-text processing and
 * hashed uploads, run a task under a semaphore, register an on-stop callback on an activity, react
 * to a Firestore credential change, and apply target reference changes to a local store. Kinds 0
 * to 8 have their own branch, and any other value falls to the last.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.compose.animation.core.x_2
import androidx.room.l_2
import app.auth.User
import app.concurrency.SemaphoreGuard
import app.crash.CrashGuard
import app.events.LoggerImpl
import app.fonts.FontLoader
import app.lifecycle.ActivityScope
import app.payment.cardform.DispatchRunnable
import app.payment.cardscan.CardScanViewModel
import app.sdk.AppContextProvider
import app.store.ReportEntry
import app.store.TargetChange
import app.store.TargetData
import app.sync.TreeSyncer
import app.tasks.TaskDispatcher
import app.util.HashUtils
import app.views.EditTextHelper
import com.facebook.AccessToken
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.model.DocumentKey
import com.google.firebase.firestore.model.mutation.MutationBatch
import com.google.firebase.firestore.util.Logger

/**
 * kind, target and argument never change, so every call to run() repeats the same branch on the
 * same objects.
 */
class TaskRunnable(val kind: Int, val target: Any?, val argument: Any?) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val target = target as CardScanViewModel
                // argument must be a non-null Boolean. For null, the !! on the next line throws
                // before either update happens.
                val boolean = argument as Boolean?
                target.nextMenuItem?.isVisible = boolean!!
                target.nextItemVisibility.k(boolean)
            }
            1 -> {
                (target as FontLoader.Listener).onFontLoaded(argument as Typeface)
            }
            2 -> {
                target as l_2
                val tables = argument as Array<String>
                tables.copyOf()
                throw NullPointerException()
            }
            3 -> {
                target as Context
                argument as LoggerImpl
                // Bit i is set when the i-th class name loads. For example, if only Core and Login
                // are present, the mask is 0b11 = 3.
                var kitsBitmask = 0

                // record which SDK kits are on the classpath
                val kitsClassesArr = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )

                // Index-aligned with kitsClassesArr: entry i names the Bundle flag for class i, so
                // the two arrays must keep the same order and length.
                val kitsNamesArr = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included"
                )

                val maxKitsCount = kitsClassesArr.size
                val kitsParameters = Bundle()
                // The range is inclusive, so i reaches kitsClassesArr.size. That read throws
                // ArrayIndexOutOfBoundsException, and the outer catch turns it into the loop's
                // exit.
                for (i in 0..maxKitsCount) {
                    try {
                        val className = kitsClassesArr[i] // throw exception if i outside array bounds
                        val kitName = kitsNamesArr[i]

                        try {
                            // A missing class is skipped silently, leaving its bit clear and its
                            // flag absent from the Bundle.
                            Class.forName(className) // throw exception if class not found
                            kitsParameters.putInt(kitName, 1)
                            kitsBitmask = kitsBitmask or (1 shl i)
                        } catch (ignored: ClassNotFoundException) {
                        }

                    } catch (e: ArrayIndexOutOfBoundsException) {
                        break
                    }
                }

                val sharedPrefs = target
                    .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                val previousSum = sharedPrefs.getInt("kitsBitmask", 0)

                // The event is logged only when the mask differs from the saved one, so launches
                // with the same kits log nothing. With no kits and nothing saved, both values are
                // 0 and no event is sent.
                if (previousSum != kitsBitmask) {
                    sharedPrefs.edit().putInt("kitsBitmask", kitsBitmask).apply()
                    argument.logEvent("fb_sdk_initialize", kitsParameters)
                }
            }
            4 -> {
                target as View
                argument as EditTextHelper
                // When CrashGuard reports EditTextHelper as crashing, this branch does nothing.
                // Any Throwable from processing goes to handleThrowable instead of propagating.
                // Views that are not EditText are ignored.
                if (!CrashGuard.isObjectCrashing(EditTextHelper::class.java)) {
                    try {
                        if (target is EditText) {
                            argument.processEditText(target)
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(EditTextHelper::class.java, e)
                    }
                }
            }
            5 -> {
                target as String
                argument as TreeSyncer
                if (!CrashGuard.isObjectCrashing(TreeSyncer::class.java)) {
                    try {
                        // The string is MD5-hashed as UTF-8 and compared with lastHash. An equal
                        // hash skips the upload, while a null hash never matches and always
                        // uploads.
                        val token = target.toByteArray(Charsets.UTF_8)
                        val ret = HashUtils.hash("MD5", token)
                        val acToken = AccessToken.b_2.b()
                        if (ret != null && ret == argument.lastHash) {
                            return
                        }

                        // The hash is passed along with the built payload, which uses the current
                        // access token and application context. Any failure goes to CrashGuard for
                        // TreeSyncer.
                        argument.upload(TreeSyncer.Builder.build(target, acToken, AppContextProvider.appContext()), ret)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(TreeSyncer::class.java, e)
                    }
                }
            }
            6 -> {
                target as SemaphoreGuard
                argument as Runnable
                val semaphore = target.semaphore
                // The finally block releases the permit and then schedules the next task, even
                // when argument throws.
                try {
                    argument.run()
                } finally {
                    semaphore.release()
                    target.scheduleNext()
                }
            }
            7 -> {
                target as Activity
                argument as Runnable
                var fragment: ActivityScope.StopListenerFragment? = ActivityScope.castFragment(
                    ActivityScope.StopListenerFragment::class.java, target.getFragmentManager()
                        .findFragmentByTag("FirestoreOnStopObserverFragment"),
                    "FirestoreOnStopObserverFragment"
                )
                // A missing fragment, or one being removed, is replaced. commitAllowingStateLoss
                // lets this run after the activity saved its state. executePendingTransactions
                // attaches the fragment at once, so a second call finds it by tag instead of
                // adding a duplicate.
                if (fragment == null || fragment.isRemoving) {
                    fragment = ActivityScope.StopListenerFragment()
                    target.getFragmentManager()
                        .beginTransaction()
                        .add(fragment, "FirestoreOnStopObserverFragment")
                        .commitAllowingStateLoss()
                    target.getFragmentManager().executePendingTransactions()
                }

                val callbackList = fragment!!.callbackList
                // Callbacks are added while holding the list's own lock.
                synchronized(callbackList) {
                    callbackList.callbacks.add(argument)
                }
            }
            8 -> {
                target as com.google.firebase.firestore.core.g_2
                argument as User
                x_2.d(
                    target.g != null,
                    "SyncEngine not yet initialized"
                )
                Logger.a(
                    "FirestoreClient",
                    "Credential changed. Current user: %s",
                    argument.uid
                )
                val syncEngine = target.g
                // The current user m is compared with the new one before m is overwritten, so the
                // comparison sees the previous user.
                val userChanged = !syncEngine.m.equals(argument)
                syncEngine.m = argument
                if (userChanged) {
                    val pendingWrites = syncEngine.k
                    // Every task waiting on pendingWrites is failed with CANCELLED, then the map
                    // is cleared.
                    for (entry in pendingWrites.entries) {
                        for (source in entry.value as List<TaskCompletionSource<*>>) {
                            source.setException(
                                FirebaseFirestoreException(
                                    "'waitForPendingWrites' task is cancelled due to User change.",
                                    FirebaseFirestoreException.Code.CANCELLED
                                )
                            )
                        }
                    }
                    pendingWrites.clear()
                    val localStore = syncEngine.a_5
                    // Batches are read before and after switching the local store to the new user,
                    // with two startup tasks queued in between. Keys from both lists are merged,
                    // so documents touched by either user's mutations are recomputed. For example,
                    // old batches on A and B plus new ones on B and C give A, B, C.
                    val oldBatches: List<MutationBatch> = localStore.c.i()
                    localStore.b(argument)
                    localStore.a.x("Start IndexManager", DispatchRunnable(localStore, 8))
                    localStore.a.x("Start MutationQueue", TaskDispatcher(localStore, 12))
                    val newBatches: List<MutationBatch> = localStore.c.i()
                    var changedKeys = DocumentKey.emptyKeySet()
                    for (batches in listOf(oldBatches, newBatches)) {
                        for (batch in batches) {
                            for (mutation in batch.mutations) {
                                changedKeys = changedKeys.a(mutation.key)
                            }
                        }
                    }
                    syncEngine.h(localStore.f.b(changedKeys), null)
                }
                val remoteStore = syncEngine.b
                // Streams restart whenever remoteStore.f is true, even if the user did not change.
                if (remoteStore.f) {
                    Logger.a("RemoteStore", "Restarting streams for new credential.")
                    remoteStore.d()
                }
            }
            else -> {
                target as com.google.firebase.firestore.local.a_2
                argument as List<TargetChange>
                // Each reference is added to both byKey and byTarget, and both fields are
                // reassigned so the two sets stay in step.
                for (change in argument) {
                    val targetId = change.targetId
                    val references = target.h
                    for (key in change.added) {
                        val reference = ReportEntry(targetId, key)
                        references.byKey = references.byKey.a(reference)
                        references.byTarget = references.byTarget.a(reference)
                    }
                    val removed = change.removed
                    // All removed keys go through target.a.n().o before any of their references is
                    // dropped in the next loop.
                    for (key in removed) {
                        target.a.n().o(key)
                    }
                    for (key in removed) {
                        val reference = ReportEntry(targetId, key)
                        references.byKey = references.byKey.e(reference)
                        references.byTarget = references.byTarget.e(reference)
                    }
                    // Only changes not from cache update the target. An unknown targetId fails the
                    // check with the message below. Otherwise the stored TargetData is replaced by
                    // a copy whose two arguments after purpose both hold the current
                    // snapshotVersion.
                    if (!change.fromCache) {
                        val targets = target.j
                        val targetData = targets.get(targetId)
                        x_2.d(
                            targetData != null,
                            "Can't set limbo-free snapshot version for unknown target: %s",
                            targetId
                        )
                        val snapshotVersion = targetData.snapshotVersion
                        val updated = TargetData(
                            targetData.target,
                            targetData.targetId,
                            targetData.sequenceNumber,
                            targetData.purpose,
                            snapshotVersion,
                            snapshotVersion,
                            targetData.resumeToken,
                            targetData.expectedCount
                        )
                        targets.put(targetId, updated)
                        // The updated data is passed to target.i.h only when the static check c on
                        // the old and new data returns true.
                        if (com.google.firebase.firestore.local.a_2.c(targetData, updated, null)) {
                            target.i.h(updated)
                        }
                    }
                }
            }
        }
    }
}
