/*
 * Every call, including the index queries, goes straight to the delegate, so position lives only
 * there and advancing the delegate elsewhere also moves this wrapper; no method adds bounds checks
 * of its own.
 */
package app.capture

// Read-only wrapper that forwards to another list iterator
internal class ReadOnlyListIterator<E>(val delegate: ListIterator<E>) : ListIterator<E> {
    override fun hasNext(): Boolean {
        return delegate.hasNext()
    }

    override fun hasPrevious(): Boolean {
        return delegate.hasPrevious()
    }

    override fun next(): E {
        return delegate.next()
    }

    override fun nextIndex(): Int {
        return delegate.nextIndex()
    }

    override fun previous(): E {
        return delegate.previous()
    }

    override fun previousIndex(): Int {
        return delegate.previousIndex()
    }
}
