/*
 * Two integer identifiers for boolean resources, kept as compile-time constants.
 */
package solraren.internal;

public final class BoolResources {

    public static final int solraren_isLandscape = 2131034115;
    public static final int solraren_isTablet = 2131034116;
}
