/*
 * Holds two separate DeliveryTimeComparator instances, pending and applied, each created with the
 * buffer and never replaced.
 */
package app.slots;

import org.jetbrains.annotations.NotNull;

public final class DualBuffer {

    @NotNull
    public final DeliveryTimeComparator pending;

    @NotNull
    public final DeliveryTimeComparator applied;

    public DualBuffer() {
        this.pending = new DeliveryTimeComparator();
        this.applied = new DeliveryTimeComparator();
    }
}
