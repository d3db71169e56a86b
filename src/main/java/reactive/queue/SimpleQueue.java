/*
 * Minimal queue contract of offer, poll, isEmpty and clear, where poll may throw a checked
 * exception.
 */
package reactive.queue;

public interface SimpleQueue<T> {
   boolean offer(T value);

   T poll() throws Exception;

   boolean isEmpty();

   void clear();
}
