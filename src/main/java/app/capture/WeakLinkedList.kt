package app.capture

import java.lang.ref.WeakReference

/** A doubly linked list that holds its items weakly, e.g. the views under a finger. */
class WeakLinkedList<T> {
    class Node<T>(val ref: WeakReference<T>) {
        var prev: Node<T>? = null
        var next: Node<T>? = null
    }

    var head: Node<T>? = null
    var tail: Node<T>? = null

    fun add(item: T) {
        val node = Node(WeakReference(item))
        node.prev = tail
        tail?.next = node
        tail = node
        if (head == null) head = node
    }
}
