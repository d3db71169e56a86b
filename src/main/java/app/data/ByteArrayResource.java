/*
 * Wraps a byte array as a Glide Resource so raw bytes can pass through Glide's loading pipeline,
 * with the array length as the size Glide accounts for.
 */
package app.data;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayResource implements Resource<byte[]> {

    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        // Rejecting null here lets get and getSize use data without further checks.
        if (data == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.data = data;
    }

    /**
     * Nothing is released; the array is left to the garbage collector.
     */
    @Override
    public void recycle() {
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        // For example, a 2048-byte array reports a size of 2048.
        return data.length;
    }

}
