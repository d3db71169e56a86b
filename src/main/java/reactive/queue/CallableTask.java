/*
 * Marker interface for a Callable that adds no methods of its own.
 */
package reactive.queue;

import java.util.concurrent.Callable;

public interface CallableTask<T> extends Callable<T> {
}
