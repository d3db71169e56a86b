package com.solraren.android.sdk

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/**
 * The walk is depth-first in child order. A zero-sized SurfaceView yields an empty list.
 */
internal object ChildCaptureCollector : Function1<View, List<View>> {
    override fun invoke(child: View): List<View> {
        return when {
            // a SurfaceView with a non-empty size is collected itself
            child is SurfaceView && child.width > 0 && child.height > 0 -> listOf(child)
            // recurse into the children of a group
            child is ViewGroup -> child.children.map { invoke(it) }.flatten().toList()
            // child is a leaf node (no subviews left, so recursion is ended here)
            else -> emptyList()
        }
    }
}
