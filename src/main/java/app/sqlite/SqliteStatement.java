/*
 * Declares closeable statement binding by parameter index for doubles, longs, strings and nulls,
 * plus a blob binding taking an array and an int.
 */
package app.sqlite;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

public interface SqliteStatement extends Closeable {
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void bindBlob(@NotNull byte[] array, int length);
    void bindString(int index, @NotNull String value);
    void bindNull(int index);
}
