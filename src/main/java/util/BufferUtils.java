package util;

/**
 * Written from its caller (transcode/GifDrawableBytesTranscoder): a view of a buffer's backing
 * array, with the first index and the end of the bytes that the buffer holds.
 */
public final class BufferUtils {
    private BufferUtils() {
    }

    public static final class ArrayView {
        public final byte[] data;
        public final int offset;
        public final int limit;

        public ArrayView(byte[] data, int offset, int limit) {
            this.data = data;
            this.offset = offset;
            this.limit = limit;
        }
    }
}
