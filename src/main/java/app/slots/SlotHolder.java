/*
 * Owns one DeliveryTimeComparator, created with the holder, and apply forwards its three arguments
 * unchanged to that object's c method.
 */
package app.slots;

import androidx.compose.runtime.p1;
import androidx.compose.runtime.p_2;

import org.jetbrains.annotations.NotNull;

public final class SlotHolder {

    @NotNull
    public final DeliveryTimeComparator table;

    public SlotHolder() {
        this.table = new DeliveryTimeComparator();
    }

    public final void apply(@NotNull androidx.compose.runtime.d_2 applier, @NotNull p1 slots, @NotNull p_2.a_2 rememberManager) {
        table.c(applier, slots, rememberManager);
    }
}
