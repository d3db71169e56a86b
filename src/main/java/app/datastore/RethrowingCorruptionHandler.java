/*
 * Handles a CorruptionException passed to a() by rethrowing it unchanged, so the method never
 * returns a value.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import org.jetbrains.annotations.NotNull;

public final class RethrowingCorruptionHandler<T> implements androidx.datastore.core.a_2<T> {

    @Override
    public final Object a(@NotNull CorruptionException e) throws CorruptionException {
        throw e;
    }
}
