/*
 * Stores one ListenerHolder per View under a view tag, creating it on first access, and notifies
 * holders' listeners for each view in the sequence built from p0_2 and k_2.
 */
package app.view.pooling

import android.view.View
import androidx.core.view.p0_2
import kotlin.collections.q_2
import kotlin.sequences.k_2

val listenerHolderTagKey: Int = PoolingTagIds.pooling_container_listener_holder_tag

val isPoolingContainerTagKey: Int = PoolingTagIds.is_pooling_container_tag

fun View.dispatchOnDetached() {
    val iterator = k_2.a(p0_2.a(this).a)
    while (iterator.hasNext()) {
        val listeners = (iterator.next() as View).getOrCreateHolder().listeners
        // Visits each holder's listeners in descending index order, from the index q_2.f returns
        // down to 0.
        for (index in q_2.f(listeners) downTo 0) {
            listeners[index].onDetached()
        }
    }
}

fun View.getOrCreateHolder(): ListenerHolder {
    // A null tag means no holder yet; the new one is stored so later calls return that same
    // instance.
    val obj = this.getTag(listenerHolderTagKey) as ListenerHolder?
    if (obj != null) {
        return obj
    }
    val holder = ListenerHolder()
    this.setTag(listenerHolderTagKey, holder)
    return holder
}
