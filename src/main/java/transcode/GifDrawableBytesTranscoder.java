/*
 * Copies the bytes of a GifDrawable's buffer, from index 0 up to its limit, into a
 * ByteArrayResource. The Options argument is not read, and the input resource is not recycled.
 */
package transcode;

import androidx.annotation.NonNull;

import app.data.ByteArrayResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;

import util.BufferUtils;

/**
 * An {@link Transcoder} that converts {@link GifDrawable}s into byte arrays.
 */
public final class GifDrawableBytesTranscoder implements Transcoder<GifDrawable, byte[]> {

    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        // A read-only view shares content with the drawable's buffer but keeps its own position,
        // so reading through it leaves the drawable's buffer untouched.
        ByteBuffer byteBuffer = gifData.getBuffer().asReadOnlyBuffer();
        BufferUtils.ArrayView arrayView;
        if (!byteBuffer.isReadOnly() && byteBuffer.hasArray()) {
            arrayView = new BufferUtils.ArrayView(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.limit());
        } else {
            arrayView = null;
        }
        byte[] byteArray;
        // The backing array is only used directly when it holds exactly the buffer's bytes
        if (arrayView != null && arrayView.offset == 0 && arrayView.limit == arrayView.data.length) {
            byteArray = byteBuffer.array();
        } else {
            ByteBuffer copySource = byteBuffer.asReadOnlyBuffer();
            byteArray = new byte[copySource.limit()];
            ((Buffer) copySource).position(0);
            copySource.get(byteArray);
        }
        return new ByteArrayResource(byteArray);
    }
}
