/*
 * Asks an ordered list of image header parsers, in turn, for a stream's orientation (a) or image
 * type (b), and returns the first definite answer. Both methods wrap streams without mark support
 * in a pooled buffered stream. They mark up to 5 MiB and reset after each parser, so every parser
 * reads from the same start.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class a_2 {

    /**
     * Returns -1 for a null stream or when every parser answers -1. A parser's exception still
     * propagates, after the reset.
     */
    public static int a(@NonNull ArrayPool arrayPool, InputStream stream, @NonNull List parsers) throws IOException {
        if (stream == null)
            return -1;

        if (!stream.markSupported())
            stream = new RecyclableBufferedInputStream(stream, arrayPool);

        // A parser reading beyond this limit might make reset throw an IOException.
        stream.mark(5 * 1024 * 1024);

        int result = -1;
        for (int i = 0, size = parsers.size(); i < size; i++) {
            final ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                final int originOrientation = parser.getOrientation(stream, arrayPool);
                if (originOrientation != -1) {
                    result = originOrientation;
                    break;
                }
            } finally {
                // The reset runs in finally so that the next parser, even after an exception,
                // starts from the mark.
                stream.reset();
            }
        }

        return result;
    }

    @NonNull
    public static ImageHeaderParser.ImageType b(@NonNull ArrayPool arrayPool, InputStream stream, @NonNull List parsers) throws IOException {
        if (stream == null)
            return ImageHeaderParser.ImageType.UNKNOWN;

        if (!stream.markSupported())
            stream = new RecyclableBufferedInputStream(stream, arrayPool);

        stream.mark(5 * 1024 * 1024);

        for (int i = 0, size = parsers.size(); i < size; i++) {
            final ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                final ImageHeaderParser.ImageType type = parser.getType(stream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN)
                    return type;
            } finally {
                stream.reset();
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
