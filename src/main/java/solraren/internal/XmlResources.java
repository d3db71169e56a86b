/*
 * Holds a single integer identifier for an XML resource.
 */
package solraren.internal;

public final class XmlResources {

    public static final int solraren_preferences = 2132213761;
}
