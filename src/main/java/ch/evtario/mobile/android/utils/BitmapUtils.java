/*
 * Reads images behind content URIs in two independent ways. readSampleSize decodes only an image's
 * dimensions and picks a power-of-two downsampling factor so that both scaled sides fit the GPU's
 * texture limit. copyUriToTempFile streams a URI's bytes into a new file in the app's cache
 * directory. Both use closeQuietly to release what they opened without throwing.
 */
package ch.evtario.mobile.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.ParcelFileDescriptor;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Instrumented
public final class BitmapUtils {
    /**
     * Throws IOException if the URI cannot be opened; a decode failure does not throw here, it
     * only leaves the bounds unset.
     */
    public static int readSampleSize(Context context, Uri imageUri) throws IOException {
        InputStream inputStream = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactoryInstrumentation.decodeStream(inputStream, null, options);
        } finally {
            closeQuietly(inputStream);
        }

        final int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxTexturSize = maxTextureSize[0];
        // If the GL query leaves the value at 0, 2048 is used; otherwise the limit is capped at
        // 4096.
        if (maxTexturSize == 0)
            maxTexturSize = 2048;
        else
            maxTexturSize = Math.min(maxTexturSize, 4096);

        int sampleSize = 1;
        // Integer division with doubling factors. Example: a 5000x3000 image with a limit of 4096
        // fails at 1 (5000 > 4096) and passes at 2 (2500 and 1500), so 2 is returned.
        while (options.outHeight / sampleSize > maxTexturSize || options.outWidth / sampleSize > maxTexturSize)
            sampleSize = sampleSize << 1;
        return sampleSize;
    }

    /**
     * Null is ignored and an IOException on close is swallowed, so cleanup in a finally block
     * never replaces the method's own result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {

        }
    }

    /**
     * Returns null when no descriptor is available or when any IOException occurs, so callers must
     * check for null.
     */
    public static File copyUriToTempFile(Context context, ContentResolver contentResolver, Uri uri) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File file = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null)
                return null;
            inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            // Each call creates a new uniquely named file in the cache directory.
            file = File.createTempFile("image", "tmp", context.getCacheDir());
            outputStream = new FileOutputStream(file.getAbsolutePath());
            int len;
            byte[] buffer = new byte[4 * 1024];
            while ((len = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, len);
            return new File(file.getAbsolutePath());
        } catch (IOException e) {
            return null;
        } finally {
            // All three handles are closed on every path, including the early return and the error
            // path.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            closeQuietly(parcelFileDescriptor);
        }
    }
}
