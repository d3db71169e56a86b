/*
 * Starts a screen capture for a root view, handing everything needed to finish the work to a
 * callback. The factory supplies the strategy; the callback gets the view, this producer, the
 * custom variables, URL, screen name and listener.
 */
package app.capture

import android.view.ViewGroup
import com.solraren.android.api.model.CustomVar
import com.solraren.android.common.features.logging.a_2

internal class ScreenGraphProducer(
    private val externalViewsProcessor: ExternalViewsProcessor,
    private val statusRepository: CaptureResultSink.StatusRepository,
    private val treeTraverser: ViewTreeBuilder,
    private val viewBitmapProviderFactory: CaptureStrategyFactory
) {
    private val logger = a_2("ScreenGraphProducer")

    fun produceGraph(
        rootView: ViewGroup,
        url: String,
        screenName: String,
        customVars: Array<CustomVar>,
        screenGraphCallbackListener: RecorderCallback
    ) {
        // produceGraph returns nothing, so results reach the caller only through the listener
        // carried by the callback.
        viewBitmapProviderFactory.createCaptureStrategy(false)
            .capture(ScreenCaptureCallback(rootView, this, customVars, url, screenName, screenGraphCallbackListener))
    }
}
