/*
 * Exposes one accessor that returns a ValueHolder of the element type.
 */
package reactive.queue;

import upstream.ValueHolder;

public interface ValueProvider<T> {
   ValueHolder<T> getValue();
}
