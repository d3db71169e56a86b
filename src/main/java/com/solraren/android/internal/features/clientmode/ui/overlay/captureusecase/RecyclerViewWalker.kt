/*
 * Keeps track of which adapter positions of a RecyclerView are attached to the window, holding the
 * view only through a weak reference. Each child attach records its position and then runs
 * WalkerRetryAction on the view, each detach drops the position, and the owner's lifecycle destroy
 * runs WalkerCleanupAction. isItemFullyVisible tells whether a laid-out item is shown whole, both
 * inside the list and unclipped. recyclerViewRef is read by every callback, so it must be assigned
 * before the walker is registered, or an UninitializedPropertyAccessException is thrown.
 */
package com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.capture.CenterSnapHelper
import com.solraren.android.sdk.ScreenCaptureCoverFunction
import com.solraren.android.sdk.WalkerCleanupAction
import com.solraren.android.sdk.WalkerRetryAction
import scroll.ScrollCallback
import java.lang.ref.WeakReference
import java.util.LinkedHashSet

internal class RecyclerViewWalker : RecyclerView.OnChildAttachStateChangeListener, DefaultLifecycleObserver {
    lateinit var listener: ScreenCaptureCoverFunction
    lateinit var positions: List<Int>
    val pendingViews = LinkedHashSet<View>()
    /**
     * Insertion-ordered and free of duplicates, so a position that attaches twice is stored once.
     */
    val visiblePositions = LinkedHashSet<Int>()
    /**
     * Weak, so once the RecyclerView is collected every withRecyclerView call silently does
     * nothing.
     */
    lateinit var recyclerViewRef: WeakReference<RecyclerView>

    /**
     * Returns true when the item at [position] is laid out and its rendered bounds
     * are fully contained in the RecyclerView's visible bounds.
     */
    fun isItemFullyVisible(view: RecyclerView, position: Int): Boolean {
        val layoutManager = checkNotNull(view.layoutManager) {
            "RecyclerView should have a LayoutManager"
        }

        // Positions that are not laid out give null here and fall through to false.
        layoutManager.findViewByPosition(position)?.also { child ->
            val rvLocation = Rect()
            view.getGlobalVisibleRect(rvLocation)

            val viewLocation = Rect()
            // Both rects are in global coordinates and are clipped by ancestors, so they can be
            // compared directly.
            child.getGlobalVisibleRect(viewLocation)

            // A child half scrolled off, measured 200 px tall but only 120 px visible, fails here
            // even though its clipped rect fits in the list.
            val measuredViewIsSameAsRenderedView = (child.measuredHeight == viewLocation.height() &&
                child.measuredWidth == viewLocation.width())

            val containView = rvLocation.contains(viewLocation)
            return containView && measuredViewIsSameAsRenderedView
        }

        return false
    }

    /**
     * Runs [function] on the RecyclerView if it is still referenced.
     */
    fun withRecyclerView(function: (RecyclerView) -> Unit) {
        recyclerViewRef.get()?.let(function)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        withRecyclerView {
            // With no layout manager the position is null and nothing is recorded, but the retry
            // action still runs.
            val position = it.layoutManager?.getPosition(view)
            if (position != null) {
                visiblePositions.add(position)
            }
            // Runs after the add, so the action sees the new position.
            withRecyclerView(WalkerRetryAction(this))
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        withRecyclerView {
            it.layoutManager?.getPosition(view)?.also { position ->
                visiblePositions.remove(position)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // If the RecyclerView was already collected, the cleanup action never runs.
        withRecyclerView(WalkerCleanupAction(this))
    }

    private val scrollCallback = ScrollCallback(this, 0)

    private val stateHolder = CenterSnapHelper()
}
