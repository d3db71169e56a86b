package savedstate;

import androidx.lifecycle.r_2;

import org.jetbrains.annotations.NotNull;

/**
 * Extends r_2 and adds access to its SavedStateRegistry.
 */
public interface SavedStateOwner extends r_2 {
    /**
     * Callers rely on this never returning null.
     */
    @NotNull
    SavedStateRegistry getSavedStateRegistry();
}
