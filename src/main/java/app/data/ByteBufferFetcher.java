/*
 * Lets Glide read a ByteBuffer again from its start. The Factory wraps each buffer handed to it,
 * and rewindAndGet resets the position before returning that same buffer.
 */
package app.data;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferFetcher implements DataRewinder {

    public static final class Factory implements DataRewinder.Factory {

        @Override
        @NonNull
        public DataRewinder build(Object byteBuffer) {
            // The argument is cast without a check, so anything other than a ByteBuffer throws
            // ClassCastException here.
            return new ByteBufferFetcher((ByteBuffer) byteBuffer);
        }

        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

    }

    public final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * The cast to Buffer binds the call to Buffer.position(int), which exists on runtimes where
     * ByteBuffer has no override of its own. For example, a buffer read up to position 500 goes
     * back to 0, with its limit unchanged.
     */
    @NonNull
    @Override
    public Object rewindAndGet() throws IOException {
        ((Buffer) buffer).position(0);
        // The same buffer instance is returned, so each reader shares it and each rewind affects
        // the others.
        return buffer;
    }

    @Override
    public void cleanup() {
    }

}
