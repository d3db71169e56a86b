/*
 * Scrolls the view to scrollPosition on one axis, chosen by the target's type: horizontally for
 * HorizontalScroll, and vertically for CaptureRect or BothScroll, with the other axis set to zero.
 * Targets of any other type leave the view unmoved.
 */
package com.solraren.android.sdk

import android.view.View
import app.capture.CaptureResources
import kotlinx.coroutines.CoroutineScope

internal class ScrollTargetCoroutine(
    private val target: CaptureResources,
    private val view: View,
    private val scrollPosition: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when {
            target is CaptureResources.HorizontalScroll -> {
                view.scrollTo(
                    scrollPosition,
                    0,
                )
            }

            target is CaptureResources.CaptureRect || target is CaptureResources.BothScroll -> {
                view.scrollTo(
                    0,
                    scrollPosition,
                )
            }
        }
    }
}
