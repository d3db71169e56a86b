/*
 * Concrete session event that adds no members to SessionEvent.
 */
package app.capture;

public final class DefaultSessionEvent extends SessionEvent {
}
