package app.integrity

import com.facebook.appevents.ml.ModelManager
import com.newrelic.agent.android.instrumentation.Instrumented
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

@Instrumented
object IntegrityDetector {

    @JvmField
    var detectionEnabled = false
    @JvmField
    var modelLoaded = false

    /**
     * Returns false when CrashShieldHandler reports this object as crashing or the outer block throws, and
     * true for any label other than "none".
     */
    fun isIntegrityIssue(text: String?): Boolean {
        if (CrashShieldHandler.isObjectCrashing(this)) return false
        try {
            // Stays null when the prediction is skipped or fails, which counts as an issue
            var type: String? = null
            if (!CrashShieldHandler.isObjectCrashing(this)) {
                try {
                    val size = 30
                    val dense = FloatArray(size)
                    for (i in 0 until size) {
                        dense[i] = 0f
                    }
                    val result: Array<String>? = ModelManager.predict(
                        ModelManager.Task.MTML_INTEGRITY_DETECT,
                        arrayOf(dense),
                        @Suppress("UNCHECKED_CAST") (arrayOf(text) as Array<String>)
                    )
                    // A null result array or a null first label is mapped to "none", meaning no
                    // issue.
                    type = if (result != null) result[0] ?: "none" else "none"
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, this)
                }
            }

            return "none" != type
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            return false
        }
    }
}
