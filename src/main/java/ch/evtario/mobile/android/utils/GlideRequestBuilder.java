/*
 * Extends Glide's RequestBuilder so that chained calls keep the GlideRequestBuilder type. Each
 * method passes the call to the inherited method and casts the result back. The casts rely on that
 * method returning this builder, or a copy of the same class. GlideRequestManager.as creates every
 * builder of this type. Extra names such as centerCropStrategy and errorRes lead to the same
 * inherited calls as centerCrop and error.
 */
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
        // Passes everything to RequestBuilder. GlideRequestManager.as calls this constructor for
        // each builder it hands out.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Not meant to be used; always throws.
     */
    public GlideRequestBuilder() {
        super(null, null, null, null);
        throw null;
    }

    /**
     * Applies {@link com.bumptech.glide.load.resource.bitmap.CenterCrop} with {@link DownsampleStrategy#CENTER_OUTSIDE}.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerCropStrategy() {
        // Calls the inherited centerCrop directly, not the override below. Both reach the same
        // code, so the results are the same.
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
     * Applies {@link com.bumptech.glide.load.resource.bitmap.FitCenter} as a required scale-only transformation with {@link DownsampleStrategy#FIT_CENTER}.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> fitCenterStrategy() {
        // Gives the same result as fitCenter(), which also just passes the call to the inherited
        // fitCenter.
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Sets the drawable resource shown while the load runs, the same as placeholder(int).
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> placeholderRes(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> placeholderDrawable(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * Sets the resource shown if the load fails, the same as error(int).
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorRes(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorDrawable(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.error(drawable);
    }

    /**
     * Applies the given options to this builder.
     */
    @NonNull
    public final GlideRequestBuilder applyBaseOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // applyBaseOptions and apply both route to super.apply, so both behave alike.
        return (GlideRequestBuilder) super.apply(options);
    }

    /**
     * Sets how the loaded resource animates in; the cast relies on the inherited transition
     * returning this builder.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder transition(@NonNull com.bumptech.glide.TransitionOptions transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    /**
     * The declared return type is RequestBuilder, so callers must cast the result to use the
     * methods only this class has.
     */
    @NonNull
    @Override
    public final com.bumptech.glide.RequestBuilder listener(com.bumptech.glide.request.RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    /**
     * Scales the image to fill the target and crops whatever does not fit, as CenterCrop does.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public final com.bumptech.glide.RequestBuilder clone() {
        // Goes to RequestBuilder.clone, so clone never reaches Object.clone.
        return (GlideRequestBuilder) super.clone();
    }

    /**
     * Merges the given options into this builder. Its declared return type is RequestBuilder, so
     * keeping the narrower type needs a cast.
     */
    @Override
    @NonNull
    public final com.bumptech.glide.RequestBuilder apply(@NonNull com.bumptech.glide.request.BaseRequestOptions o) {
        return (GlideRequestBuilder) super.apply(o);
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> placeholder(int placeholderId) {
        return (GlideRequestBuilder) super.placeholder(placeholderId);
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
        return (GlideRequestBuilder) super.placeholder(placeholderDrawable);
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation transformation) {
        // A required transformation, as GlideRequestOptions.transform makes it.
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> error(int errorId) {
        return (GlideRequestBuilder) super.error(errorId);
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> error(Drawable errorPlaceholder) {
        return (GlideRequestBuilder) super.error(errorPlaceholder);
    }

    /**
     * Sets how this load is ranked against other pending loads.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    /**
     * Stores a value for a decoding option; both the option and the value are annotated as
     * non-null.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    /**
     * Sets the resource class that the load decodes into.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> decode(@NonNull Class clazz) {
        return (GlideRequestBuilder) super.decode(clazz);
    }

    /**
     * Chooses what this load writes to and reads from the disk cache.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    /**
     * Loads at the given width and height in pixels, in place of the target's own size.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    /**
     * Adds the key to the cache key, so a new signature causes earlier cached results to miss.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequestBuilder) super.signature(signature);
    }

    /**
     * Scales the image down only as far as needed to fit the target, keeping all of it visible.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    /**
     * Turns off animation when the resource is shown.
     */
    @Override
    @NonNull
    public final GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    /**
     * Sets the model to load. This overload and the ones below are declared as RequestBuilder, so
     * chaining this class's methods needs a cast.
     */
    @Override
    @NonNull
    public  final com.bumptech.glide.RequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    @NonNull
    public  final com.bumptech.glide.RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    @NonNull
    public  final com.bumptech.glide.RequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    @NonNull
    public   final com.bumptech.glide.RequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }
}
