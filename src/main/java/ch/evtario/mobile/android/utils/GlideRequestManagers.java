package ch.evtario.mobile.android.utils;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Static access to {@link GlideRequestManager} instances.
 */
public final class GlideRequestManagers {

    /**
     * Returns a {@link GlideRequestManager} object for loading into the context provided.
     */
    @NonNull
    public static GlideRequestManager getGlideRequestManager(@NonNull Context context) {
        // The cast holds because Glide builds its managers through the factory of
        // com.bumptech.glide.GeneratedAppGlideModuleImpl, which makes GlideRequestManagers.
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }
}
