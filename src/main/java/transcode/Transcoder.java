package transcode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * An interface for converting one type of resource to another.
 *
 * @param <Z> The type of the resource being transcoded.
 * @param <R> The type of resource to be transcoded to.
 */
public interface Transcoder<Z, R> {
    /**
     * May return null when the input cannot be transcoded, as DrawableBytesTranscoder does.
     */
    Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
