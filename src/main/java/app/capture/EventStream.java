/*
 * Joins three supertypes into one type and declares nothing itself.
 */
package app.capture;

public interface EventStream<T>
    extends DeliveryTimeDescendingComparator<T>, StreamSource, StreamComponent {
}
