package app.capture

import com.solraren.android.common.features.logging.CsLogger

/**
 * The developer mode's overlay helper: `OverlayPermissionChecker` logs through it a failed probe
 * of the overlay permission.
 */
internal class OverlayHelper {
    val log = CsLogger("OverlayHelper")
}
