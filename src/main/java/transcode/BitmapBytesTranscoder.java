/*
 * Compresses a Bitmap resource into a byte array resource, always as JPEG at quality 100. The
 * Options argument is not read.
 */
package transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.data.ByteArrayResource;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

/**
 * An {@link Transcoder} that converts {@link Bitmap}s into byte arrays using
 * {@link Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}.
 */
public final class BitmapBytesTranscoder implements Transcoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    public BitmapBytesTranscoder() {
    }

    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();
        bitmap.compress(format, quality, os);
        // Recycling must wait until compress has read the pixels, because the resource may release
        // or reuse the bitmap. The caller gets back only the bytes, not the bitmap.
        toTranscode.recycle();
        return new ByteArrayResource(os.toByteArray());
    }
}
