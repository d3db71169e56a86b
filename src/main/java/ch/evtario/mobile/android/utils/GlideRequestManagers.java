package ch.evtario.mobile.android.utils;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Static access to Glide's request managers.
 */
public final class GlideRequestManagers {

    /**
     * Returns Glide's request manager for loading into the context provided.
     */
    @NonNull
    public static com.bumptech.glide.RequestManager getGlideRequestManager(@NonNull Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
