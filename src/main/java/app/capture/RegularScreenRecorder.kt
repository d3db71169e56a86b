/*
 * Keeps references to a screen graph producer, recording status repository, recorder callback and
 * glass pane, with a logger tagged by class name.
 */
package app.capture

import com.solraren.android.common.features.logging.CsLogger
import app.capture.RecordingStatus.StatusRepository

internal class RegularScreenRecorder(
    private val screenGraphProducer: ScreenGraphProducer,
    private val statusRepository: StatusRepository,
    private val callback: RecorderCallback,
    private val glassPane: GlassPane,
) {

    private val logger = CsLogger("RegularScreenRecorder")
}
