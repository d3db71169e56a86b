/*
 * Forwards a Uri downstream only when its string form is not empty; a null value is dropped by the
 * let.
 */
package ch.evtario.mobile.android.fragments

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarUriFilter(
    private val downstream: FlowCollector<Uri?>
) : FlowCollector<Uri?> {
    override suspend fun emit(value: Uri?) {
        if (value.toString() != "") {
            value?.let { downstream.emit(it) }
        }
    }
}
