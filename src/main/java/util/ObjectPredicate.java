package util;

/**
 * Written from its callers (the session-capture SDK's `NonNullPredicate` and `ViewFilters`): a
 * test over any object.
 */
public interface ObjectPredicate {
    boolean test(Object o);
}
