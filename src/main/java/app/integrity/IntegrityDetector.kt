package app.integrity

import com.facebook.appevents.ml.ModelManager
import com.newrelic.agent.android.instrumentation.Instrumented
import crashguard.CrashGuard

@Instrumented
object IntegrityDetector {

    @JvmField
    var detectionEnabled = false
    @JvmField
    var modelLoaded = false

    /**
     * Returns false when CrashGuard reports this object as crashing or the outer block throws, and
     * true for any label other than "none".
     */
    fun isIntegrityIssue(text: String?): Boolean {
        if (CrashGuard.isCrashing(this)) return false
        try {
            // Stays null when the prediction is skipped or fails, which counts as an issue
            var type: String? = null
            if (!CrashGuard.isCrashing(this)) {
                try {
                    val size = 30
                    val dense = FloatArray(size)
                    for (i in 0 until size) {
                        dense[i] = 0f
                    }
                    val result: Array<String?>? = ModelManager.f(
                        ModelManager.Task.MTML_INTEGRITY_DETECT,
                        arrayOf(dense),
                        arrayOf(text)
                    )
                    // A null result array or a null first label is mapped to "none", meaning no
                    // issue.
                    type = if (result != null) result[0] ?: "none" else "none"
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(this, e)
                }
            }

            return "none" != type
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
            return false
        }
    }
}
