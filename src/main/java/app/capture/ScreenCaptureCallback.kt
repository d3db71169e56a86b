/*
 * Turns a finished screen capture into a screen graph for a RecorderCallback. On success it
 * encodes the screenshot, publishes Loading, builds the graph from the root view, custom vars and
 * registered views, then sets its name and id. With no registered views or web views, the graph is
 * delivered at once. Otherwise it is stored as the pending capture on the shared registered-views
 * handler while those views are processed. Errors are logged and reported as a cancelled failure
 * for this screen id.
 */
package app.capture

import android.util.SparseArray
import android.view.ViewGroup
import android.webkit.WebView
import com.solraren.android.api.model.CustomVar

internal class ScreenCaptureCallback(
    private val rootView: ViewGroup,
    private val pipeline: ScreenGraphProducer,
    private val customVars: Array<CustomVar>,
    private val screenName: String,
    private val screenId: String,
    private val callback: RecorderCallback
) : CaptureListener {

    override fun onCaptureError(errorMessage: String) {
        pipeline.logger.error(errorMessage)
        pipeline.statusRepository.accept(
            ProgressState.Failed(ProgressState.FailureReason.CancelledFailure, screenId)
        )
    }

    override fun onCaptureSuccess(bitmapResult: BitmapResult) {
        val compressedScreenshot = bitmapResult.encodeScreenshot(rootView)

        pipeline.statusRepository.accept(ProgressState.Loading)

        val screenGraph = pipeline.screenGraphBuilder.build(
            rootView,
            customVars,
            pipeline.registeredViews,
            bitmapResult,
            ScreenGraphContext(rootView, bitmapResult.hasScreenshot())
        )
        screenGraph.userScreenName = screenName
        screenGraph.screenId = screenId

        val registeredViews = pipeline.registeredViews
        if (registeredViews.registeredWebViews.isEmpty() &&
            registeredViews.registeredViewsFound.isEmpty()
        ) {
            callback.onScreenGraphReady(screenGraph, compressedScreenshot, bitmapResult.hasScreenshot())
        } else {
            // Keep the capture until the registered views have been processed
            registeredViews.pendingCapture = RegisteredViewsHandler.PendingCapture(
                screenGraph,
                compressedScreenshot,
                bitmapResult,
                callback
            )
            // Registered native views take precedence: only the first entry is handled here, and
            // web views are not serialized in this branch.
            val viewsFound = registeredViews.registeredViewsFound
            if (viewsFound.isNotEmpty()) {
                val viewFound = viewsFound.entries.first()
                val flutterListener = RegisteredViewsHandler.flutterListeners[viewFound.key]
                // The analytics path is generated for that view before its Flutter listener is
                // notified, if one is registered under the same key.
                registeredViews.pathDescriptor.generateAnalyticsPath(viewFound.key)
                if (flutterListener != null) {
                    flutterListener.onViewFound()
                }
            } else {
                val registeredWebViews = registeredViews.registeredWebViews
                if (registeredWebViews.isNotEmpty()) {
                    // Each key is cast to WebView, so a registered web view key of any other type
                    // throws ClassCastException here.
                    val webViews = ArrayList<WebView>(registeredWebViews.size)
                    for (entry in registeredWebViews.entries) {
                        webViews.add(entry.key as WebView)
                    }
                    // Metadata is indexed by each view's hashCode, the same key given to its
                    // ResultCallback, so every serialization result can be matched back to its
                    // metadata.
                    val metadataByHash = SparseArray<WebViewMetadata>()
                    for (entry in registeredWebViews.entries) {
                        metadataByHash.put(entry.key.hashCode(), entry.value.metadata)
                    }
                    val serializationCallback =
                        WebViewSerializationCallback(metadataByHash, registeredViews)
                    for (webView in webViews) {
                        // Serialization is asynchronous; results arrive through the one shared
                        // callback, which also holds the registered-views handler.
                        webView.evaluateJavascript(
                            "JSON.parse(cs_wvt.push(['serializeWebView']));",
                            WebViewSerializer.ResultCallback(webView.hashCode(), serializationCallback)
                        )
                    }
                } else {
                    // Reached only if both maps read empty at these later checks; the pending
                    // capture just stored is then delivered directly.
                    val pendingCapture = registeredViews.pendingCapture
                    if (pendingCapture != null) {
                        val pendingCallback = pendingCapture.callback
                        if (pendingCallback != null) {
                            pendingCallback.onScreenGraphReady(
                                pendingCapture.screenGraph,
                                pendingCapture.screenshot,
                                pendingCapture.result.hasScreenshot()
                            )
                        }
                    }
                }
            }
        }
    }
}
