package transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * A registry for {@link Transcoder Transcoders} from
 * one resource type to another.
 */
public final class TranscoderRegistry {

    /**
     * Holds raw Entry items. getTranscoders reads it under this object's lock.
     */
    public final ArrayList entries = new ArrayList<>();

    /**
     * Returns a list of transcoding classes can be used to transcode from {@code dataClass} to
     * {@code transcodeClass} in a transcoder or in a request.
     *
     * @param dataClass The class to transcode from.
     * @param transcodeClass The class to transcode to.
     */
    @NonNull
    public synchronized ArrayList getTranscoders(
            @NonNull Class dataClass, @NonNull Class transcodeClass) {
        ArrayList result = new ArrayList<>();
        // No conversion is needed here, so only the target class is returned.
        if (transcodeClass.isAssignableFrom(dataClass)) {
            result.add(transcodeClass);
            return result;
        }
        // Entries are matched in insertion order.
        for (Entry entry : (ArrayList<Entry>) entries) {
            if (entry.fromClass.isAssignableFrom(dataClass) && transcodeClass.isAssignableFrom(entry.toClass)) {
                // Each matching entry adds the target class again. For example, two matching
                // entries give a two-element list.
                result.add(transcodeClass);
            }
        }
        return result;
    }

    /**
     * One registered conversion from fromClass to toClass.
     */
    public static final class Entry<Z, R> {
        public final Class<Z> fromClass;
        public final Class<R> toClass;
        public final Transcoder<Z, R> transcoder;

        public Entry(@NonNull Class<Z> fromClass, @NonNull Class<R> toClass, @NonNull Transcoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }
    }
}
