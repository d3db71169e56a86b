/*
 * A Glide request manager whose builders are GlideRequestBuilder instances and whose stored
 * options are GlideRequestOptions. as creates every builder directly, and asDrawable goes through
 * as. As a result, the inherited load methods and the typed loadUri, loadResource and loadString
 * all return this builder type.
 */
package ch.evtario.mobile.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances and keeps its request
 * options as {@link GlideRequestOptions}.
 */
public final class GlideRequestManager extends com.bumptech.glide.RequestManager {

  public GlideRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public final void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
    // Options stored through setRequestOptions are always GlideRequestOptions; any other instance is first wrapped
    // in a fresh one via applyRequestOptions.
    if (requestOptions instanceof GlideRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new GlideRequestOptions().applyRequestOptions(requestOptions));
    }
  }

  /**
   * The cast relies on the inherited load creating its builder through asDrawable, which here goes
   * through as.
   */
  @NonNull
  public final GlideRequestBuilder<Drawable> loadUri(Uri url) {
    return (GlideRequestBuilder) super.load(url);
  }

  @NonNull
  public final GlideRequestBuilder<Drawable> loadResource(Integer resourceId) {
    return (GlideRequestBuilder) super.load(resourceId);
  }

  @NonNull
  public final GlideRequestBuilder<Drawable> loadString(String string) {
    return (GlideRequestBuilder) super.load(string);
  }

  /**
   * Uses the glide and context fields inherited from RequestManager, with this manager as the
   * builder's request manager.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public final com.bumptech.glide.RequestBuilder as(@NonNull Class cls) {
    return new GlideRequestBuilder<>(glide, this, cls, context);
  }

  /**
   * The inherited asBitmap creates its builder through as, which is why this cast holds.
   */
  @Override
  @NonNull
  public final com.bumptech.glide.RequestBuilder asBitmap() {
    return (GlideRequestBuilder) super.asBitmap();
  }

  /**
   * Goes straight to as instead of the inherited asDrawable, so only a GlideRequestBuilder can be
   * returned.
   */
  @Override
  @NonNull
  public final com.bumptech.glide.RequestBuilder asDrawable() {
    return (GlideRequestBuilder) as(Drawable.class);
  }

  @Override
  @NonNull
  public final com.bumptech.glide.RequestBuilder load(Uri uri) {
    return (GlideRequestBuilder) super.load(uri);
  }

  @Override
  @NonNull
  public final com.bumptech.glide.RequestBuilder load(Integer resourceId) {
    return (GlideRequestBuilder) super.load(resourceId);
  }

  @Override
  @NonNull
  public final com.bumptech.glide.RequestBuilder load(String string) {
    return (GlideRequestBuilder) super.load(string);
  }

}
