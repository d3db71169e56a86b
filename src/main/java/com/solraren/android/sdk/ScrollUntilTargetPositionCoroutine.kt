/*
 * Coroutine body that starts a scrolling capture of a RecyclerView up to targetPosition. It jumps
 * to the top, gives the walker the rows to capture, a cover function that shoots each row and a
 * lifecycle observer, then starts the first scan; these walker fields are set before
 * withRecyclerView so later scans can read them.
 */
package com.solraren.android.sdk

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.capture.RecyclerViewCaptureUseCase
import app.capture.RecyclerViewCaptureUseCase.SnapshotCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

class ScrollUntilTargetPositionCoroutine(
  private val recyclerView: RecyclerView,
  private val captureUseCase: RecyclerViewCaptureUseCase,
  private val targetPosition: Int,
  private val snapshotCallback: SnapshotCallback,
  private val snapshotId: String,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    recyclerView.scrollToPosition(0) // scroll to top position initially

    captureUseCase.walker.run {
      val scrollContainer = recyclerView
      val targetPosition = targetPosition
      val layoutManager = checkNotNull(scrollContainer.layoutManager) {
        "RecyclerView should have a LayoutManager"
      }

      // For a grid only the first position of each row is required: target 7 with spanCount 3
      // gives 0, 3, 6, while a list needs 0 through target.
      val requiredItems = if (layoutManager is GridLayoutManager) {
        (0..targetPosition step layoutManager.spanCount).toList()
      } else {
        (0..targetPosition).toList()
      }
      val coverFunction = ScreenCaptureCoverFunction(
        snapshotCallback, scrollContainer, snapshotId, targetPosition,
      )
      val lifecycle = scrollContainer.findViewTreeLifecycleOwner()?.lifecycle

      lifecycle?.addObserver(this)

      this.recyclerViewRef = WeakReference(scrollContainer)
      this.requiredItems = requiredItems
      this.coverFunction = coverFunction

      withRecyclerView(WalkerRecyclerViewAction(this, requiredItems))
    }
  }
}
