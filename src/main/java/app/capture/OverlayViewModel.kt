/*
 * Groups the capture use cases, glass pane, config creator, navigator and status repository that
 * overlay logic reads, plus its own logger and a scope built by o1_2.
 */
package app.capture

import com.solraren.android.common.features.logging.CsLogger
import kotlinx.coroutines.o1_2

internal class OverlayViewModel(
    val regularSnapshotCaptureUseCase: RegularScreenRecHolder,
    val scrollViewCaptureUseCase: ScrollScreenRecorder,
    val recyclerViewCaptureUseCase: RecyclerViewCaptureUseCase,
    val glassPane: GlassPane,
    val snapshotConfigCreator: ScrollContainers,
    val navigator: Navigator,
    val statusRepository: OverlayStatus.StatusRepository
) {
    val logger = CsLogger("OverlayViewModel")
    val scope = o1_2(null)
}
