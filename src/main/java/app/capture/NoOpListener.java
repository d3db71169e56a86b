package app.capture;

/**
 * Adds no members to Callback.
 */
public final class NoOpListener implements Callback {
}
