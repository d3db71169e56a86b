/*
 * Doubly linked list with head and tail pointers. Each node holds its value through a weak
 * reference, so an entry can read as null once its value is collected.
 */
package app.capture;

import java.lang.ref.WeakReference;

public final class WeakRingList<E> {
    public Node<E> head;
    public Node<E> tail;

    public final class Node<T> {
        public final WeakReference<T> value;
        public Node<T> next;
        public Node<T> prev;

        public Node(T value) {
            this.value = new WeakReference<>(value);
        }
    }

    public final NonNullPredicate nonNullFilter = new NonNullPredicate();
}
