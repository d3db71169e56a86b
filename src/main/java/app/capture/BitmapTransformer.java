package app.capture;

import android.graphics.Bitmap;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

import ui.ViewLight;

/**
 * Each transformer edits a captured activity bitmap and can add events for the eligible views to a
 * session.
 */
public interface BitmapTransformer {
    /**
     * Transforms the given bitmap.
     *
     * @param activityBitmap the original bitmap.
     * @param activity the view of the captured activity.
     * @param bitmapsPool the bitmap recycler.
     * @return the transformed bitmap.
     */
    @NotNull
    public Bitmap transform(
            @NotNull Bitmap activityBitmap,
            @NotNull ViewLight activity,
            @NotNull BitmapRecycler bitmapsPool);

    /**
     * Adds events to the given session builder.
     *
     * @param builder session builder to add events to.
     * @param eligiblePredicatesViews the eligible views.
     */
    public void appendEvents(@NotNull SessionEvents.Builder builder, @NotNull LinkedList<ViewLight> eligiblePredicatesViews);
}
