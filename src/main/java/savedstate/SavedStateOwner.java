package savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * Extends LifecycleOwner and adds access to its SavedStateRegistry.
 */
public interface SavedStateOwner extends LifecycleOwner {
    /**
     * Callers rely on this never returning null.
     */
    @NotNull
    SavedStateRegistry getSavedStateRegistry();
}
