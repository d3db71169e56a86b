/*
 * Gathers per-view JSON strings delivered through ValueCallback: each ValueReceiver writes its
 * value into the node's JsonView for its id and counts the node's pendingCount down, and the
 * receiver that brings it to zero clears the pending external views and reports the capture to the
 * recorder callback.
 */
package app.capture

import android.util.SparseArray
import android.webkit.ValueCallback
import com.solraren.android.common.features.logging.CsLogger
import org.json.JSONException
import org.json.JSONObject

class ScreenGraphCallbacks {
    abstract class ScreenGraphState(val jsonViewMap: SparseArray<JsonView>) {
        val logger: CsLogger = CsLogger("WebViewsScreenGraphsCallback")
        /**
         * Starts at the number of entries in the map, so completion needs one delivered value per
         * view.
         */
        var pendingCount = jsonViewMap.size()
    }

    class ValueReceiver(val viewId: Int, val callback: ScreenGraphNode) : ValueCallback<String> {

        override fun onReceiveValue(value: String) {
            callback.run {
                try {
                    val viewLight = jsonViewMap[viewId]
                    // An empty value or the literal string "null" leaves the view's status and
                    // content unchanged.
                    val isNotNullJSON = "null" != value
                    if (value.isNotEmpty() && isNotNullJSON) {
                        viewLight.status = 2
                        viewLight.content = JSONObject(value)
                    }
                } catch (e: JSONException) {
                    logger.warnWithException("Failed to Serialized Scenegraph to JSON", e)
                } finally {
                    // In finally so that a value that fails to parse still counts toward
                    // completion.
                    if (--pendingCount == 0) {
                        notifyListener()
                    }
                }
            }
        }

        private fun ScreenGraphNode.notifyListener() {
            externalViewsProcessor.run {
                pendingViews.clear()
                pendingCapture?.run {
                    recorderCallback?.onCaptured(screenId, path, checker.isReady)
                }
            }
        }
    }
}
