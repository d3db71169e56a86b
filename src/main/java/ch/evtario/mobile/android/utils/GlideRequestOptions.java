package ch.evtario.mobile.android.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request options whose builder methods return {@link GlideRequestOptions}.
 */
public final class GlideRequestOptions extends b6.RequestOptions {

    /**
     * Makes the same call as apply(o), but is declared to return GlideRequestOptions.
     */
    @NonNull
    public final GlideRequestOptions applyRequestOptions(@NonNull b6.BaseRequestOptions<?> o) {
        return (GlideRequestOptions) super.apply(o);
    }

    /**
     * Each override narrows its result by cast. The cast holds only while super returns an
     * instance of this class; otherwise it throws ClassCastException.
     */
    @Override
    @NonNull
    public final b6.BaseRequestOptions w() {
        return (GlideRequestOptions) super.w();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions apply(@NonNull b6.BaseRequestOptions o) {
        return (GlideRequestOptions) super.apply(o);
    }

    @Override
    public final b6.BaseRequestOptions c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * clone goes through c_5 rather than Object.clone, so both return the same kind of result.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions g(int errorId) {
        return (GlideRequestOptions) super.g(errorId);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions h(Drawable errorPlaceholder) {
        return (GlideRequestOptions) super.h(errorPlaceholder);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }

    /**
     * The only override that skips super. It sets t on this instance and returns it, so it changes
     * this object in place.
     */
    @Override
    @NonNull
    public final b6.BaseRequestOptions j() {
        t = true;
        return this;
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions z(@NonNull l5.Transformation transformation) {
        // Always passes true as the second argument to transform.
        return (GlideRequestOptions) super.transform(transformation, true);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions p(int errorId) {
        return (GlideRequestOptions) super.p(errorId);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions q(Drawable errorPlaceholder) {
        return (GlideRequestOptions) super.q(errorPlaceholder);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions set(@NonNull l5.Option option, @NonNull Object value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions decode(@NonNull Class clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions diskCacheStrategy(@NonNull n5.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions B() {
        return (GlideRequestOptions) super.B();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions signature(@NonNull l5.Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }
}
