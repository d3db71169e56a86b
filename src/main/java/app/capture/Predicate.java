/*
 * Functional contract: apply takes a non-null argument and returns a boolean.
 */
package app.capture;

import androidx.annotation.NonNull;

public interface Predicate<T> {

    boolean apply(@NonNull T argument);
}
