/*
 * Captures one row of a RecyclerView during a scrolling capture. For the given position it gathers
 * the row's item views, their on-screen bounds and positions into a scroll request, then asks the
 * screen captor's bitmap request to take the screenshot. Captor snapshot state is reset when the
 * snapshot id changes, and the decor size is recorded on the first snapshot. Start and failure are
 * reported to the captor's status sink, which is also handed to the capture callback.
 */
package com.solraren.android.sdk

import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.BitmapCaptureCallback
import app.capture.CaptureParams
import core.CaptureStatus
import app.capture.RecyclerViewCaptureUseCase
import app.capture.RecyclerViewCaptureUseCase.SnapshotCallback
import app.capture.SinkBinding

class ScreenCaptureCoverFunction(
  private val snapshotCallback: SnapshotCallback,
  private val scrollContainer: RecyclerView,
  private val snapshotId: String,
  private val targetPosition: Int,
) : (Int) -> Unit {
  override fun invoke(position: Int) {
    // The index is targetPosition plus one for every row, e.g. target 9 gives 10; it does not vary
    // with the position argument.
    val snapshotIndex = targetPosition + 1
    // The cast throws ClassCastException if the callback is not a SinkBinding; the binding
    // supplies both the capture use case and the listener.
    val callback = (snapshotCallback as SinkBinding)

    // Visible bounds of the whole list in screen coordinates, carried in the request alongside
    // each item's own bounds.
    val visibleRect = Rect().also {
      scrollContainer.getGlobalVisibleRect(it)
    }
    val captureUseCase = callback.sink

    // views of the captured row (a whole row of spans for grids)
    val layoutManager = checkNotNull(scrollContainer.layoutManager) {
      "RecyclerView should have a LayoutManager"
    }
    // For a grid, position is taken as the first span of a row: with spanCount 3 and position 6,
    // views for 6, 7 and 8 are fetched, and any missing one throws IllegalStateException, so the
    // whole row must be laid out.
    val itemViews = if (layoutManager is GridLayoutManager) {
      (position until position + layoutManager.spanCount).map { itemPosition ->
        checkNotNull(layoutManager.findViewByPosition(itemPosition)) {
          "View for position - $itemPosition still not rendered!"
        }
      }.toList()
    } else {
      listOf(
        checkNotNull(layoutManager.findViewByPosition(position)) {
          "View for position - $position still not rendered!"
        }
      )
    }

    // on-screen bounds of the captured row
    val rectLayoutManager = checkNotNull(scrollContainer.layoutManager) {
      "RecyclerView should have a LayoutManager"
    }
    // Same row range as the views; each rect is that item's visible part on screen, so a clipped
    // item yields a smaller rect.
    val itemRects = if (rectLayoutManager is GridLayoutManager) {
      (position until position + rectLayoutManager.spanCount).map { itemPosition ->
        val itemView = RecyclerViewCaptureUseCase.requireItemView(rectLayoutManager, itemPosition)
        Rect().also { itemView.getGlobalVisibleRect(it) }
      }.toList()
    } else {
      val itemView = RecyclerViewCaptureUseCase.requireItemView(rectLayoutManager, position)
      listOf(Rect().also { itemView.getGlobalVisibleRect(it) })
    }

    // adapter positions of the captured row
    val positionLayoutManager = checkNotNull(scrollContainer.layoutManager) {
      "RecyclerView should have a LayoutManager"
    }
    // Positions follow the same order as views and rects, so index i of each list describes the
    // same item.
    val itemPositions = if (positionLayoutManager is GridLayoutManager) {
      (position until position + positionLayoutManager.spanCount).toList()
    } else {
      listOf(position)
    }

    val request = CaptureParams.ScrollRequest(
      snapshotId, itemRects, itemViews, visibleRect, itemPositions, snapshotIndex, callback.listener,
    )

    val screenCaptor = captureUseCase.screenCaptor
    val screenState = screenCaptor.screenState
    val decorView = screenState.decorViewRef.get()
    val screenViewId = screenState.screenViewId
    // A missing internal name is reported as an empty string.
    val internalScreenName = screenState.internalScreenName ?: ""
    val statusSink = screenCaptor.statusSink
    // Started is sent only for the first snapshot of a sequence and before the screen view check,
    // so a failing first row reports Started then Failed.
    if (request.isFirstSnapshot()) {
      statusSink.accept(CaptureStatus.Started)
    }
    val logger = screenCaptor.logger

    // Without a screen view id nothing is captured and the failure reason is NoScreenView.
    if (screenViewId == null) {
      logger.warn("Failed to capture screen, no screenview")
      statusSink.accept(
        CaptureStatus.Failed(CaptureStatus.FailureReason.NoScreenView, internalScreenName)
      )
    } else {
      // Default reason, kept when the decor view is gone or the exception matches no known case.
      var reason: CaptureStatus.FailureReason = CaptureStatus.FailureReason.Other
      if (decorView != null) {
        try {
          // a new snapshot starts from a clean state
          if (screenCaptor.currentSnapshotId != snapshotId) {
            // Every per-snapshot field is cleared before the new id is stored, so bitmap, canvas,
            // offset and sizes from the previous sequence are not carried into the new one.
            screenCaptor.currentSnapshotId = null
            screenCaptor.snapshotBitmap = null
            screenCaptor.snapshotCanvas = null
            screenCaptor.lastItemRect = null
            screenCaptor.scrollOffset = 0
            screenCaptor.decorWidth = 0
            screenCaptor.decorHeight = 0
            screenCaptor.currentSnapshotId = snapshotId
          }
          if (request.isFirstSnapshot()) {
            // The decor size is taken from the first row only; later rows leave the stored width
            // and height as they are.
            screenCaptor.decorWidth = decorView.width
            screenCaptor.decorHeight = decorView.height
          }
          val bitmapRequest = screenCaptor.bitmapRequestFactory.create(true)
          // The completion receives the screen view id in its snapshot id slot together with the
          // request.
          val onSuccessBody = CaptureCompletionAction(
            screenCaptor, decorView, screenViewId, internalScreenName, request,
          )
          bitmapRequest.capture(BitmapCaptureCallback(internalScreenName, statusSink, onSuccessBody))
        } catch (e: IllegalArgumentException) {
          logger.error("Failed to capture screen.", e)
          val message = e.message
          // The match is case sensitive since ignoreCase is false.
          if (message != null && message.contains("hardware bitmap", false)) {
            reason = CaptureStatus.FailureReason.HardwareBitmap
          } else if ((e as Throwable) is OutOfMemoryError) {
            reason = CaptureStatus.FailureReason.OutOfMemory
          }
          statusSink.accept(CaptureStatus.Failed(reason, internalScreenName))
        } catch (e: OutOfMemoryError) {
          logger.error("Failed to capture screen.", e)
          reason = CaptureStatus.FailureReason.OutOfMemory
          statusSink.accept(CaptureStatus.Failed(reason, internalScreenName))
        }
      } else {
        logger.warn("Failed to capture screen, decorView is null")
        statusSink.accept(CaptureStatus.Failed(reason, internalScreenName))
      }
    }
  }
}
