package transcode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * A transcoder that does nothing and returns the resource it is given.
 *
 * @param <Z> The type of resource that will be returned.
 */
public final class IdentityTranscoder<Z> implements Transcoder<Z, Z> {
  /**
   * Shared stateless instance that is cast to whatever type is needed.
   */
  public static final IdentityTranscoder<?> IDENTITY = new IdentityTranscoder<>();

  @Override
  public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
    // Returns the same instance; nothing is copied or recycled.
    return toTranscode;
  }
}
