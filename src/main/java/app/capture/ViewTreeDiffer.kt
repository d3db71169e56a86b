/*
 * Compares two lightweight view trees and appends update, add and remove events, all stamped with
 * one timestamp, to a list the caller supplies. Nodes are matched by layoutId. A root mismatch
 * becomes a removal plus an addition, and matching nodes are recursed into child by child.
 */
package app.capture

import ui.view.ViewLight

internal class ViewTreeDiffer {

    var rootView: ViewLight? = null

    internal object ViewDiffer {
        fun diff(
            oldView: ViewLight,
            newView: ViewLight,
            timestamp: Long,
            eventList: ArrayList<BaseEvent>
        ) {
            when {
                // Diff views
                oldView.layoutId == newView.layoutId -> {
                    val pool = ViewLight.pool
                    // A visible new view is always reported as updated, even when its hash and
                    // flags equal the old ones; a hidden view is reported only when one of them
                    // changed.
                    if (
                        newView.visible ||
                        oldView.computeHash() != newView.computeHash() ||
                        oldView.flags != newView.flags
                    ) {
                        eventList.add(
                            ViewUpdatedChange(
                                timestamp,
                                newView.layoutId,
                                newView
                            )
                        )
                    }
                    val oldChildren = oldView.children
                    val newChildren = newView.children
                    // New children whose layoutId has no match among the old children are reported
                    // as added, before this level's removals and nested diffs.
                    newChildren.forEach { newChild ->
                        if (oldChildren.any { it.layoutId == newChild.layoutId }) {
                            // Child present in both trees, diffed below
                        } else {
                            eventList.add(
                                ViewAddedChange(
                                    timestamp,
                                    newChild.timestamp,
                                    newChild.sourceLine,
                                    newChild
                                )
                            )
                        }
                    }
                    // Siblings are paired with the first child found that has the same layoutId,
                    // so duplicate ids among siblings all diff against that first match.
                    oldChildren.forEach { oldChild ->
                        val newChild = newChildren.find { it.layoutId == oldChild.layoutId }
                        if (newChild != null) {
                            diff(oldChild, newChild, timestamp, eventList)
                        } else {
                            eventList.add(ViewRemovedChange(timestamp, oldChild.layoutId))
                        }
                    }
                }
                else -> {
                    // The whole old subtree is dropped and the whole new one is added, without
                    // diffing their descendants.
                    eventList.add(ViewRemovedChange(timestamp, oldView.layoutId))
                    eventList.add(
                        ViewAddedChange(
                            timestamp,
                            newView.timestamp,
                            newView.sourceLine,
                            newView
                        )
                    )
                }
            }
        }
    }
}
