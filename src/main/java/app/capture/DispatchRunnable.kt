/*
 * Runs one of six unrelated actions chosen by an integer code, casting the stored target and
 * argument to the types that action expects. Codes 0 through 5 each have their own branch, and any
 * other value falls to the gate branch, so a code paired with the wrong target or argument fails
 * with a ClassCastException only when run is called. The largest branch registers a query
 * listener. For the first listener of a query, it also builds a local view from cached results and
 * records it in the client's listen maps. Each instance carries one target and one argument, so
 * one object performs one action.
 */
package app.capture

import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import channels.ManagedConnection
import com.google.android.gms.tasks.Tasks
import com.google.android.material.R
import com.google.firebase.firestore.core.OnlineState
import com.google.firebase.firestore.core.Query
import com.google.firebase.firestore.core.ViewSnapshot
import com.google.firebase.firestore.model.DocumentKey
import com.google.protobuf.ByteString
import concurrency.BackgroundExecutors
import concurrency.SemaphoreGate
import firestore.QueryView
import firestore.StopObserverScope
import remote.PendingTaskHolder
import remote.TargetUpdate
import remote.TaskHolderCallable
import targets.TargetRecord
import tasks.TaggedTask
import java.util.Collections
import java.util.Date

/**
 * The code, target and argument are not checked at construction, so a mismatch only shows up
 * inside run.
 */
class DispatchRunnable(
    private val dispatchEventType: Int,
    private val target: Any?,
    private val dispatchArgument: Any?
) : Runnable {
    override fun run() {
        when (dispatchEventType) {
            // Scrolls to the smallest of the required positions
            0 -> {
                val recyclerView = target as RecyclerView
                val childAdapterPositions = dispatchArgument as List<Int>
                // minOrNull returns null only for an empty list, so an empty argument throws
                // NoSuchElementException instead of passing a position; for positions [7, 3, 5]
                // the value 3 is passed to f0.
                val targetScrollPosition = childAdapterPositions.minOrNull() ?: throw NoSuchElementException()
                recyclerView.f0(targetScrollPosition)
            }

            // Releases the dialog view, then runs the optional done callback
            1 -> {
                val dialogHolder = target as DialogHolder
                val dialogView = dialogHolder.dialog
                ViewUtils.dismiss(dialogView)
                // The cast is to a nullable function type, so a null argument is accepted and the
                // invoke step is skipped.
                val onDonePositiveButtonClick = dispatchArgument as (() -> Unit)?
                onDonePositiveButtonClick?.invoke()
            }

            // Shows the invalid date format error with an example of today's date
            2 -> {
                val materialDatePicker = target as com.google.android.material.datepicker.c_2
                val userInputString = dispatchArgument as String

                val context = materialDatePicker.a.context

                val invalidFormatString = context.getString(R.string.mtrl_picker_invalid_format)
                val inputHintString = context.getString(R.string.mtrl_picker_invalid_format_use)
                // Spaces become non-breaking U+00A0 spaces so the echoed input is not split across
                // lines inside the error; input "12 3" is shown with its two parts kept together.
                val nonBreakSpaceUserInputString = userInputString.replace(' ', '\u00a0')

                val usedFormatForInputString = String.format(inputHintString, nonBreakSpaceUserInputString)
                val invalidFormatExample = context.getString(R.string.mtrl_picker_invalid_format_example)
                val dateLabel = Date(com.google.android.material.datepicker.c0_2.e().timeInMillis)
                val usedFormatForTodayString = String.format(
                    invalidFormatExample,
                    materialDatePicker.b.format(dateLabel).replace(' ', '\u00a0')
                )
                // The message has three lines: the invalid-format heading, the hint holding the
                // user's text, and the example built from the formatted date.
                materialDatePicker.a.setError("$invalidFormatString\n$usedFormatForInputString\n$usedFormatForTodayString")
                materialDatePicker.b()
            }

            // Adds the runnable to the stop observer fragment, creating the fragment if needed
            3 -> {
                val activity = target as FragmentActivity
                val runnable = dispatchArgument as Runnable
                var fragment: StopObserverScope.StopObserverFragment? =
                    StopObserverScope.castFragment(
                        StopObserverScope.StopObserverFragment::class.java,
                        activity.getSupportFragmentManager().D("FirestoreOnStopObserverSupportFragment"),
                        "FirestoreOnStopObserverSupportFragment"
                    )

                // A missing fragment, or a found one whose m flag is set, is replaced by a new
                // instance added under the same tag, so later dispatches for this activity find it
                // through the lookup above.
                if (fragment == null || fragment.m) {
                    fragment = StopObserverScope.StopObserverFragment()
                    val transaction = androidx.fragment.app.a_2(activity.getSupportFragmentManager())
                    transaction.d(0, fragment, "FirestoreOnStopObserverSupportFragment", 1)
                    transaction.g(true)
                    val supportFragmentManager = activity.getSupportFragmentManager()
                    supportFragmentManager.y(true)
                    supportFragmentManager.E()
                }

                val onStopObserver = fragment.callbacks
                // The list is changed while holding the callbacks object's monitor, so this add
                // cannot interleave with other code that synchronizes on that object.
                synchronized(onStopObserver) { onStopObserver.runnables.add(runnable) }
            }

            // Registers a query listener and starts listening when it is the first one for the query
            4 -> {
                val client = target as com.google.firebase.firestore.core.g_2
                val queryListener = dispatchArgument as com.google.firebase.firestore.core.n_2

                val querysyncmanager = client.h
                val query: Query = queryListener.a
                val queries = querysyncmanager.b
                // The entry is read before one is created, so isFirstListener is true only when no
                // listener was registered yet for an equal query.
                val existingQueryInfo = queries[query] as com.google.firebase.firestore.core.f_2.b_2?
                val isFirstListener = existingQueryInfo == null
                val mapquery = existingQueryInfo
                    ?: com.google.firebase.firestore.core.f_2.b_2().also { queries[query] = it }
                mapquery.a.add(queryListener)
                // The listener takes the manager's current online state, and the assertion below
                // requires that this check raises no event for a listener that was just added.
                queryListener.e = querysyncmanager.d
                val onlinestate: OnlineState = queryListener.e
                val viewsnapshot: ViewSnapshot? = queryListener.f
                val raisedEvent: Boolean = if (viewsnapshot != null && !queryListener.d &&
                    queryListener.c(viewsnapshot, onlinestate)
                ) {
                    queryListener.b(queryListener.f)
                    true
                } else {
                    false
                }

                androidx.compose.animation.core.x_2.d(
                    !raisedEvent,
                    "onOnlineStateChanged() shouldn't raise an event for brand-new listeners."
                )
                val lastSnapshot: ViewSnapshot? = mapquery.b
                // A snapshot already held for this query is offered to the new listener, and the
                // manager's b is called only when that call returns true.
                if (lastSnapshot != null && queryListener.a(lastSnapshot)) {
                    querysyncmanager.b()
                }
                // Only the first listener starts a listen; later listeners for the same query
                // reuse the view stored in queryViews here.
                if (isFirstListener) {
                    val firestoreclient = querysyncmanager.a
                    firestoreclient.g("listen")
                    val queryViews = firestoreclient.c
                    androidx.compose.animation.core.x_2.d(
                        !queryViews.containsKey(query),
                        "We already listen to query: %s",
                        query
                    )
                    val queryTarget = query.g()
                    val localstore = firestoreclient.a_5
                    val cachedTarget: TargetRecord? = localstore.i.b(queryTarget)
                    val targetdata: TargetRecord
                    val targetId: Int

                    // A cached target record is reused with its id; otherwise a TaggedTask runs
                    // under the "Allocate target" label and the allocation object carries back the
                    // new id and record.
                    if (cachedTarget != null) {
                        targetId = cachedTarget.targetId
                        targetdata = cachedTarget
                    } else {
                        val allocation = com.google.firebase.firestore.local.a_2.a_3()
                        val allocateTask = TaggedTask(1, localstore, allocation, queryTarget)
                        localstore.a.x("Allocate target", allocateTask)
                        targetId = allocation.b
                        targetdata = allocation.a
                    }
                    val j: SparseArray<TargetRecord> = localstore.j
                    // The record goes into j and the target into k only when the id is absent, so
                    // a second query reaching the same id keeps the first record.
                    if (j.get(targetId) == null) {
                        j.put(targetId, targetdata)
                        localstore.k.put(queryTarget, targetId)
                    }
                    val listenTargetId: Int = targetdata.targetId
                    val byteString: ByteString = targetdata.token
                    val queryResult = localstore.a(query, true)
                    val syncstate: ViewSnapshot.SyncState = ViewSnapshot.SyncState.NONE
                    val targetQueries = firestoreclient.d
                    // current is true only if another query already maps to this target id and its
                    // view's state is SYNCED; for a new id the NONE default gives false, because
                    // this query is added to targetQueries only further down.
                    val current: Boolean = (if (targetQueries[listenTargetId] != null) {
                        (queryViews[(targetQueries[listenTargetId] as List<*>)[0] as Query] as QueryView).view.b
                    } else {
                        syncstate
                    }) == ViewSnapshot.SyncState.SYNCED
                    // The update carries the stored resume token and three empty key sets, so the
                    // first view is computed from local results alone.
                    val targetChange = TargetUpdate(
                        byteString,
                        current,
                        DocumentKey.emptyKeySet(),
                        DocumentKey.emptyKeySet(),
                        DocumentKey.emptyKeySet()
                    )

                    val view = com.google.firebase.firestore.core.r_2(
                        query,
                        queryResult.second as com.google.firebase.database.collection.c_2
                    )
                    val viewChange = view.a(
                        view.c(queryResult.first as com.google.firebase.database.collection.b_2, null),
                        targetChange,
                        false
                    )
                    // The view change's second result is passed for this id before the query is
                    // recorded; queryViews and targetQueries are then updated so later lookups by
                    // query or by id find this view.
                    firestoreclient.o(listenTargetId, viewChange.second as List<*>)
                    queryViews[query] = QueryView(query, listenTargetId, view)
                    if (!targetQueries.containsKey(listenTargetId)) {
                        targetQueries[listenTargetId] = ArrayList<Query>(1)
                    }
                    (targetQueries[listenTargetId] as MutableList<Query>).add(query)
                    val viewsnapshot1 = viewChange.first as ViewSnapshot
                    val eventCallback = firestoreclient.n
                    val snapshots = Collections.singletonList(viewsnapshot1)
                    (eventCallback as com.google.firebase.firestore.core.f_2).a(snapshots)
                    firestoreclient.b.c(targetdata)
                }
            }

            // Closes the connection and schedules a new task on the background executor
            5 -> {
                val taskHolder = target as PendingTaskHolder
                val connection = dispatchArgument as ManagedConnection
                // The connection is closed before the new task is made, and the holder's task
                // field is overwritten, dropping its reference to any earlier task.
                connection.close()
                taskHolder.task = Tasks.call(
                    BackgroundExecutors.executor,
                    TaskHolderCallable(
                        taskHolder
                    )
                )
            }

            // Runs the runnable, then releases the gate's semaphore
            else -> {
                val gate = target as SemaphoreGate
                val runnable = dispatchArgument as Runnable
                // The semaphore is released after run returns, so anything waiting on the gate
                // resumes once the runnable has finished.
                runnable.run()
                gate.semaphore.release()
            }
        }
    }
}
