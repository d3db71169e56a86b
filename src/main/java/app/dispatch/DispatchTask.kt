/*
 * Wraps a choice among eleven unrelated deferred actions in one Runnable, so a single class can be
 * posted wherever a Runnable is accepted. The constructor fixes a kind and two untyped operands,
 * and run casts the operands to the types that kind expects before performing that action.
 * Operands are only checked when run executes, so a wrong pairing of kind and operands surfaces
 * there as a ClassCastException rather than at construction. Every kind outside zero to nine falls
 * through to the semaphore case.
 */
package app.dispatch

import android.content.Intent
import android.util.Log
import androidx.fragment.app.strictmode.Violation
import androidx.room.o_2
import app.events.AppEventSender
import app.events.AppEventsHelper
import app.events.EventBuffer
import ch.evtario.mobile.android.activities.MainActivity
import com.appsflyer.internal.AFh1nSDK
import com.facebook.appevents.AccessTokenAppIdPair
import com.google.firebase.firestore.remote.a_2
import com.google.firebase.firestore.util.Logger
import common.SemaphoreTask
import crash.CrashGuard
import handlers.ResponseHandler
import pending.PendingQueue
import provider.ValueProvider
import reflection.BillingHelper
import server.ServerResponse
import tasks.TaskRunner
import java.util.ArrayList

/** Runs one of several deferred actions, selected by [kind]. */
class DispatchTask(val kind: Int, val first: Any?, val second: Any?): Runnable {

    override fun run() {
        when(kind) {
            0 -> {
                val tag = first as String?
                val violation = second as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", violation)
                // Rethrowing after the log lets the violation escape run and reach whichever
                // thread executes this task.
                throw violation
            }
            1 -> {
                val query = first as String
                val viewModel = second as o_2
                throw NullPointerException()
            }
            2 -> {
                MainActivity.handleIntent(first as MainActivity, second as Intent)
            }
            3 -> {
                AFh1nSDK.a(first as AFh1nSDK, second as Runnable)
            }
            4 -> {
                val accessTokenAppId = first as AccessTokenAppIdPair?
                val appEvents = second as EventBuffer?
                if (!CrashGuard.isDisabled(AppEventSender::class.java)) {
                    // Both the save and any Throwable it raises are scoped to AppEventSender in
                    // CrashGuard: while that class is disabled the events are skipped, and a
                    // failure is reported to CrashGuard rather than propagated out of run.
                    try {
                        AppEventsHelper.saveEvents(accessTokenAppId, appEvents)
                    } catch (t: Throwable) {
                        CrashGuard.handleThrowable(AppEventSender::class.java, t)
                    }
                }
            }
            5 -> {
                val billingHelper = first as BillingHelper
                val runnable = second as Runnable
                val listener = BillingHelper.defaultListener
                if (!CrashGuard.isDisabled(BillingHelper::class.java)) {
                    try {
                        // The purchases are copied into a fresh ArrayList, so query works on a
                        // snapshot rather than on the helper's own list.
                        billingHelper.query(ArrayList(billingHelper.purchases), runnable)
                    } catch (t: Throwable) {
                        CrashGuard.handleThrowable(BillingHelper::class.java, t)
                    }
                }
            }
            6 -> {
                val task = first as PendingQueue
                val valueProvider = second as ValueProvider

                // Holding the queue's monitor makes the null check and the add one step: a
                // provider either joins waiting while results is still null, or is evaluated and
                // appended once results exists; get also runs under this lock.
                synchronized(task) {
                    val resultValues = task.results
                    if (resultValues == null) {
                        task.waiting.add(valueProvider)
                    } else {
                        val result = valueProvider.get()
                        resultValues.add(result)
                    }
                }
            }

            7 -> {
                val job = first as Runnable?
                val callback = second as TaskRunner.Callback

                // setResult is reached only if the job returns normally; any Exception, including
                // the NullPointerException from a null job, goes to setError instead.
                try {
                    job!!.run()
                    (callback as TaskRunner.CompletionCallback).owner.setResult(null)
                } catch(ex: Exception) {
                    (callback as TaskRunner.CompletionCallback).owner.setError(ex)
                }
            }

            8 -> {
                val result = first as a_2.c_2;
                val next = second;

                if (Logger.c()) {
                    Logger.a(
                        result.`this$0`.javaClass.simpleName,
                        "(%x) Stream received: %s",
                        System.identityHashCode(result.`this$0`),
                        next);
                }

                result.`this$0`.e(next);
            }

            9 -> {
                val result = first as ResponseHandler;
                val serverResponse = second as ServerResponse

                result.handle(serverResponse);
            }

            else -> {
                val task = first as SemaphoreTask
                val runnable = second as Runnable

                // The permit is released only after the runnable returns, so a thread acquiring
                // the semaphore waits until the work has finished.
                runnable.run()
                task.semaphore.release()
            }
        }
    }
}
