/*
 * Capture results: empty, or unknown with a defaulted error message.
 */
package app.capture

sealed class CaptureOutcome {
    object EmptyOutcome : CaptureOutcome()

    data class Unknown(val errorMessage: String = "No decorView found, no view hierarchy") :
        CaptureOutcome()
}
