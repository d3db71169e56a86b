/*
 * Glide request options that keep the GlideRequestOptions type through chained calls. Each method
 * passes the call to the inherited method and casts the result. The casts rely on that method
 * returning this instance, or a clone of the same class. applyRequestOptions is how
 * GlideRequestManager copies other options into a new instance.
 */
package ch.evtario.mobile.android.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request options whose builder methods return {@link GlideRequestOptions}.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions {

    /**
     * Same as apply: the values set on o are merged into this instance, and this instance is
     * returned.
     */
    @NonNull
    public final GlideRequestOptions applyRequestOptions(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        return (GlideRequestOptions) super.apply(o);
    }

    /**
     * Turns off the transition animation for loads that use these options.
     */
    @Override
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    @NonNull
    public final GlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        return (GlideRequestOptions) super.apply(o);
    }

    /**
     * Locks these options so that any later change is made on a returned clone, leaving this
     * instance unchanged; the cast holds because that clone has the same class.
     */
    @Override
    @NonNull
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * clone goes through BaseRequestOptions.clone rather than Object.clone.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Sets the drawable resource shown while a load runs.
     */
    @Override
    @NonNull
    public final GlideRequestOptions placeholder(int placeholderId) {
        return (GlideRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    @NonNull
    public final GlideRequestOptions placeholder(Drawable placeholderDrawable) {
        return (GlideRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    @NonNull
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Locks this instance in place and returns it.
     */
    @Override
    @NonNull
    public final GlideRequestOptions lock() {
        // Later changes then throw IllegalStateException, unless autoClone is also set, in which
        // case they go to a clone instead.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @NonNull
    public final GlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation transformation) {
        // A required transformation.
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Sets the resource shown when a load fails.
     */
    @Override
    @NonNull
    public final GlideRequestOptions error(int errorId) {
        return (GlideRequestOptions) super.error(errorId);
    }

    @Override
    @NonNull
    public final GlideRequestOptions error(Drawable errorPlaceholder) {
        return (GlideRequestOptions) super.error(errorPlaceholder);
    }

    /**
     * Sets where the load ranks among pending requests.
     */
    @Override
    @NonNull
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @NonNull
    public final GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * Sets the resource class that loads decode into.
     */
    @Override
    @NonNull
    public final GlideRequestOptions decode(@NonNull Class clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    /**
     * Chooses what is written to and read from the disk cache.
     */
    @Override
    @NonNull
    public final GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * Sets the target width and height in pixels, used in place of the view's own size.
     */
    @Override
    @NonNull
    public final GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    /**
     * Scales the image to fill the target, cropping whatever does not fit.
     */
    @Override
    @NonNull
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    /**
     * Scales the image to fit inside the target, keeping its aspect ratio.
     */
    @Override
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    /**
     * Forms part of the cache key, so changing it stops earlier cached results from matching.
     */
    @Override
    @NonNull
    public final GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }
}
