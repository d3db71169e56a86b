/*
 * Runs one of several unrelated deferred actions on a stored target, picked by the integer kind
 * given at construction. run() tests kind against each handled value in turn and casts target to
 * the type that branch expects, so target and kind must match or the cast throws
 * ClassCastException. Any kind without its own branch, such as 0, 1, 8 or anything above 13, falls
 * through to the last branch, which treats target as k_2. The two constructor properties are the
 * only state.
 */
package app.tasks

import android.animation.AnimatorSet
import android.database.sqlite.SQLiteDatabase
import android.os.RemoteException
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.room.l_2
import androidx.room.o_2
import bitmaps.ReusableViewBitmap
import com.facebook.login.DeviceAuthDialog
import com.google.android.material.search.j_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.firestore.local.n_2
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import crash.CrashGuard
import guarded.GuardedTask
import io.grpc.internal.k_2
import runnables.ReusableViewBitmapTask

class TaskDispatcher (
    val target: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 2) {
            val fragment = target as Fragment
            // Passes the fragment's d value to S.f.b, then sets d to null so a later run of this
            // branch passes null instead.
            val stateOwner = fragment.S
            val savedState = fragment.d
            stateOwner.f.b(savedState)
            fragment.d = null
            return
        }
        if (kind == 3) {
            val client = target as l_2
            try {
                client.javaClass
            } catch (e: RemoteException) {
                Log.w("ROOM", "Cannot register multi-instance invalidation callback", e)
            }
            return
        }
        if (kind == 4) {
            target as o_2
            emptyList<Any>()
            throw NullPointerException()
        }
        if (kind == 5) {
            val task = target as GuardedTask
            // While CrashGuard reports GuardedTask as crashing, the task is skipped entirely;
            // otherwise any Throwable from execute goes to CrashGuard.handleThrowable instead of
            // escaping run.
            if (CrashGuard.isObjectCrashing(GuardedTask::class.java)) return
            return try {
                task.execute()
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(GuardedTask::class.java, th)
            }
        }
        if (kind == 6) {
            val deviceAuthDialog
                    : DeviceAuthDialog = target as DeviceAuthDialog
            return deviceAuthDialog.A0()
        }
        if (kind == 7) {
            val bitmap = target as ReusableViewBitmap
            // The bitmap is wrapped in a new ReusableViewBitmapTask and put on the bitmap's own
            // queue rather than run here.
            val task = ReusableViewBitmapTask(bitmap)
            return bitmap.queue.enqueue(task)
        }
        if (kind == 9) {
            val searchViewController = target as com.google.android.material.search.l_2
            val view = searchViewController.c
            // Moves the view down by its full height before starting the AnimatorSet from g(true),
            // which gets a j_2 listener first.
            view.translationY = view.height.toFloat()
            val g: AnimatorSet = searchViewController.g(true)
            g.addListener(j_2(searchViewController))
            return g.start()
        }
        if (kind == 10) {
            val tracker = target as SideSheetBehavior<*>.b_2
            // b is cleared on every pass. With no drag helper, or once continueSettling returns
            // false, s is called only when h equals 2. While settling continues, tracker.a is
            // called with tracker.a.
            tracker.b = false
            val behavior = tracker.`this$0`
            val dragHelper = behavior.i
            if (dragHelper == null || !dragHelper.continueSettling()) {
                return if (behavior.h == 2) {
                    behavior.s(tracker.a)
                } else return
            }
            return tracker.a(tracker.a)
        }
        if (kind == 11) {
            return (target as com.google.firebase.firestore.j_2).remove()
        }
        if (kind == 12) {
            return (target as com.google.firebase.firestore.local.a_2).c.start()
        }
        if (kind == 13) {
            val db = (target as n_2).a
            // Calls go through New Relic's instrumentation when a database is present
            val isDatabase = db is SQLiteDatabase
            if (!isDatabase) {
                // The two CREATE TABLE statements run in order, bundles first, then named_queries,
                // each on the same path chosen by isDatabase.
                db.execSQL(
                    "CREATE TABLE bundles (bundle_id TEXT PRIMARY KEY, create_time_seconds INTEGER, create_time_nanos INTEGER, schema_version INTEGER, total_documents INTEGER, total_bytes INTEGER)"
                )
            } else {
                SQLiteInstrumentation.execSQL(
                    db,
                    "CREATE TABLE bundles (bundle_id TEXT PRIMARY KEY, create_time_seconds INTEGER, create_time_nanos INTEGER, schema_version INTEGER, total_documents INTEGER, total_bytes INTEGER)"
                )
            }
            if (!isDatabase) {
                db.execSQL(
                    "CREATE TABLE named_queries (name TEXT PRIMARY KEY, read_time_seconds INTEGER, read_time_nanos INTEGER, bundled_query_proto BLOB)"
                )
            } else {
                SQLiteInstrumentation.execSQL(
                    db,
                    "CREATE TABLE named_queries (name TEXT PRIMARY KEY, read_time_seconds INTEGER, read_time_nanos INTEGER, bundled_query_proto BLOB)"
                )
            }
            return
        }
        val grpcTarget = target as k_2
        val handle = grpcTarget.e
        if (handle != null) {
            val runnable = handle.runnable
            // Cancels only a handle whose runnable has neither started nor been cancelled; d is
            // cleared in every case.
            if (!runnable.started && !runnable.cancelled) {
                handle.cancel()
            }
        }
        grpcTarget.d = null
    }
}
