/*
 * Turns successive view-tree snapshots into mutation events. With no stored root, as after start
 * or stop, a snapshot yields a single ViewAddedChange built with -1 values; otherwise it is diffed
 * against the stored root. Either way the old root is recycled and the new snapshot is stored
 * until the next read.
 */
package app.capture

import ui.view.ViewLight

internal class MutationTracker(val mutationDetector: ViewTreeDiffer) :
    EventSource {

    override fun readEvents(viewLight: ViewLight, now: Long): List<BaseEvent> {
        val previousRoot = mutationDetector.rootView
        val mutations = ArrayList<BaseEvent>()

        if (previousRoot == null) {
            mutations.add(ViewAddedChange(now, -1L, -1, viewLight))
        } else {
            ViewTreeDiffer.ViewDiffer.diff(previousRoot, viewLight, now, mutations)
        }
        mutationDetector.rootView?.let {
            ViewLight.Recycler.recycle(it)
        }
        mutationDetector.rootView = viewLight
        return mutations
    }

    override fun start() {
        mutationDetector.rootView?.let {
            ViewLight.Recycler.recycle(it)
        }
        mutationDetector.rootView = null
    }

    override fun stop() {
        mutationDetector.rootView?.let {
            ViewLight.Recycler.recycle(it)
        }
        mutationDetector.rootView = null
    }
}
