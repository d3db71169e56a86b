/*
 * Joins the fusion-capable queue contract with FuseableBase and adds no methods.
 */
package reactive.queue;

import fusion.FuseableBase;

public interface FusableChannel<T> extends FusionQueue<T>, FuseableBase {
}
