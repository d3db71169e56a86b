package pooling

/** A pool of reusable objects: the entries holding free objects, and the spare entries to hold more. */
class ObjectPool<T> {
    val free = PoolStack<T>()
    val spare = PoolStack<T>()
}

/** A stack of pool entries linked through their [PoolEntry.next]. */
class PoolStack<T> {
    var first: PoolEntry<T>? = null
}

class PoolEntry<T> {
    var item: T? = null
    var next: PoolEntry<T>? = null
}
