package app.data;

import androidx.annotation.NonNull;

import n5.m_2;

/**
 * Wraps the array without copying it, so the caller's later writes show through get().
 */
public final class ByteArrayResource implements m_2<byte[]> {

    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        if (data == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.data = data;
    }

    @Override
    public void b() {
    }

    @NonNull
    @Override
    public Class<byte[]> d() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    /**
     * Returns the array length in bytes; this is zero for an empty array.
     */
    @Override
    public int c() {
        return data.length;
    }

}
