package app.capture

import com.solraren.android.common.features.logging.CsLogger

/** The session replay's log. */
internal object CaptureLog {
    val logger = CsLogger("SessionReplay")
}
