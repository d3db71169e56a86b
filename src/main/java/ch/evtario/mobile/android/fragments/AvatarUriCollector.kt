/*
 * Decodes a picked image Uri into a bitmap through ImageDecoder and the fragment's content
 * resolver, uploads it, then cancels the scope to end collection.
 */
package ch.evtario.mobile.android.fragments

import android.graphics.ImageDecoder
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarUriCollector(
    private val fragment: ProfileFragment,
    private val scope: CoroutineScope
) : FlowCollector<Uri?> {
    override suspend fun emit(value: Uri?) {
        // A null Uri leaves both source and bitmap null, so nothing is uploaded and the scope
        // stays active.
        val source = value?.let { ImageDecoder.createSource(fragment.requireContext().contentResolver, it) }
        val bitmap = source?.let { ImageDecoder.decodeBitmap(it) }
        bitmap?.let {
            fragment.uploadNewImage(it)
            scope.cancel()
        }
    }
}
