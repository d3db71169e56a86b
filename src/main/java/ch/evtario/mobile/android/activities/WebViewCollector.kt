package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for opening a web view with a specified path.
 *
 * @param activity The main activity context.
 */
class WebViewCollector(private val activity: MainActivity) :
    FlowCollector<String> {

    override suspend fun emit(path: String) {
        // Each emitted path opens a web view. The path is not checked here.
        activity.openWebView(path)
    }
}
