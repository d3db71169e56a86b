/*
 * ObjectPredicate that accepts any object except null.
 */
package app.capture;

import util.ObjectPredicate;

public final class NonNullPredicate implements ObjectPredicate {
    @Override
    public final boolean test(Object o) {
        return o != null;
    }
}
