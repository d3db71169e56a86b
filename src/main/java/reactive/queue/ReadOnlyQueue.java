/*
 * A SimpleQueue subtype that declares no methods beyond it.
 */
package reactive.queue;

public interface ReadOnlyQueue<T> extends SimpleQueue<T> {
}
