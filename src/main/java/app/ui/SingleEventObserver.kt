/*
 * Forwards a value only when it atomically clears the owner's pending flag, so one observer gets
 * it.
 */
package app.ui

import androidx.lifecycle.Observer

class SingleEventObserver<T : Any>(
    private val owner: SingleLiveEvent<T>,
    private val observer: Observer<in T>
) : Observer<T> {
    override fun onChanged(t: T) {
        if (owner.pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }
}
