/*
 * Handles a finished bitmap request: it hands the result to the captor to complete the capture,
 * then recycles the decor view's bitmap even if completion throws.
 */
package com.solraren.android.sdk

import android.view.ViewGroup
import app.capture.BitmapRequest
import app.capture.CaptureParams

class CaptureCompletionAction(
  private val captor: ScreenCaptor,
  private val decorView: ViewGroup,
  private val snapshotId: String,
  private val screenName: String,
  private val captureParams: CaptureParams.ScrollRequest,
) : (BitmapRequest.Result) -> Unit {
  override fun invoke(result: BitmapRequest.Result) {
    try {
      captor.completeCapture(decorView, snapshotId, screenName, captureParams, result)
    } finally {
      result.bitmapFor(decorView).recycle()
    }
  }
}
