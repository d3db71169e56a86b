package ch.evtario.mobile.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request builder whose builder methods return {@link GlideRequestBuilder}.
 *
 * @param <TranscodeType> The type of resource you are trying to load.
 */
public final class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder {

    /**
     * @param glide          The Glide instance the builder is associated with.
     * @param requestManager The request manager that starts the load.
     * @param transcodeClass The type of resource that will be delivered.
     * @param context        The context attached with the current request.
     */
    public GlideRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager,
                        Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Not meant to be used; always throws.
     */
    public GlideRequestBuilder() {
        super(null, null, null, null);
        // throw null raises a NullPointerException.
        throw null;
    }

    /**
     * Applies {@link s5.i_2} with {@link DownsampleStrategy#c}.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerCropStrategy() {
        return (GlideRequestBuilder<TranscodeType>) super.x(DownsampleStrategy.c, new s5.i_2());
    }

    /**
     * Applies {@link s5.n_2} as a required scale-only transformation with {@link DownsampleStrategy#a}.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> fitCenterStrategy() {
        return (GlideRequestBuilder<TranscodeType>) super.scaleOnlyTransform(DownsampleStrategy.a, new s5.n_2(), true);
    }

    /**
     * The unchecked casts never verify TranscodeType. A mismatch shows up later, at use, as
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> placeholderRes(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.g(resourceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> placeholderDrawable(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.h(drawable);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorRes(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.p(resourceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorDrawable(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.q(drawable);
    }

    /**
     * Applies the given options to this builder.
     */
    @NonNull
    public final GlideRequestBuilder applyBaseOptions(@NonNull b6.RequestOptions options) {
        // applyBaseOptions, apply and D_2 all route to super.D_2, so all three behave alike.
        return (GlideRequestBuilder) super.D_2(options);
    }

    /**
     * These overrides only narrow the return type by casting. Each cast holds only while the
     * superclass returns a GlideRequestBuilder.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder N(@NonNull u5.c_2 transitionOptions) {
        return (GlideRequestBuilder) super.N(transitionOptions);
    }

    @NonNull
    @Override
    public final com.bumptech.glide.RequestBuilder C(b6.c_2 requestListener) {
        return (GlideRequestBuilder) super.C(requestListener);
    }

    @Override
    @NonNull
    public final com.bumptech.glide.RequestBuilder D_2(@NonNull b6.BaseRequestOptions options) {
        return (GlideRequestBuilder) super.D_2(options);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder F_2() {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions B() {
        return (GlideRequestBuilder) super.B();
    }

    @Override
    public final b6.BaseRequestOptions c_5() {
        // c_5, clone and F_2 all route to super.F_2, so clone never reaches Object.clone.
        return (GlideRequestBuilder) super.F_2();
    }


    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions apply(@NonNull b6.BaseRequestOptions o) {
        return (GlideRequestBuilder) super.D_2(o);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions g(int errorId) {
        return (GlideRequestBuilder) super.g(errorId);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions h(Drawable errorPlaceholder) {
        return (GlideRequestBuilder) super.h(errorPlaceholder);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions z(@NonNull l5.Transformation transformation) {
        // Always passes true as the second argument to transform, as GlideRequestOptions.z does.
        return (GlideRequestBuilder) super.transform(transformation, true);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions p(int errorId) {
        return (GlideRequestBuilder) super.p(errorId);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions q(Drawable errorPlaceholder) {
        return (GlideRequestBuilder) super.q(errorPlaceholder);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions set(@NonNull l5.Option option, @NonNull Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions decode(@NonNull Class clazz) {
        return (GlideRequestBuilder) super.decode(clazz);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions diskCacheStrategy(@NonNull n5.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions signature(@NonNull l5.Key signature) {
        return (GlideRequestBuilder) super.signature(signature);
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    @NonNull
    public final b6.BaseRequestOptions w() {
        return (GlideRequestBuilder) super.w();
    }

    @Override
    @NonNull
    public  final com.bumptech.glide.RequestBuilder load(Object model) {
        // load(Object), load(String) and load(Uri) call M directly, while load(Integer) goes
        // through super.load. A change to one path does not reach the other.
        return (GlideRequestBuilder) M(model);
    }

    @Override
    @NonNull
    public  final com.bumptech.glide.RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    @NonNull
    public  final com.bumptech.glide.RequestBuilder load(String string) {
        return (GlideRequestBuilder) M(string);
    }

    @Override
    @NonNull
    public   final com.bumptech.glide.RequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) M(uri);
    }
}
