/*
 * Passes only non-null bitmaps on to the downstream collector and drops nulls silently.
 */
package ch.evtario.mobile.android.fragments

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarBitmapFilter(
    private val downstream: FlowCollector<Bitmap?>
) : FlowCollector<Bitmap?> {
    override suspend fun emit(value: Bitmap?) {
        value?.let { downstream.emit(it) }
    }
}
