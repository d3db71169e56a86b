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
        // The cast holds only if the manager for this context is a GlideRequestManager; otherwise
        // it throws ClassCastException.
        return (GlideRequestManager) com.bumptech.glide.Glide.c(context).b(context);
    }
}
