/*
 * Single-method supplier contract whose get must return a non-null value.
 */
package app.capture;

import androidx.annotation.NonNull;

public interface ValueProvider<T> {
    @NonNull
    T get();
}
