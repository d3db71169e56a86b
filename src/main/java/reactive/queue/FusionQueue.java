/*
 * A SimpleQueue that can also agree on a fusion mode, taking and returning an int mode.
 */
package reactive.queue;

public interface FusionQueue<T> extends SimpleQueue<T> {
   int requestFusion(int mode);
}
