/*
 * Plain mutable holder for one decoded gesture. Callers fill the public fields directly, and
 * toString() renders all of them, printing an empty description when no pathDescriptor was set.
 */
package app.capture;

import androidx.annotation.NonNull;

/**
 * Contains the result of the gesture decoding
 */
public class GestureResult {
    /**
     * True if the gesture is unresponsive, false otherwise
     */
    public boolean unresponsive = false;
    public int gesture;
    public int fingerDirection;
    public double gestureDistance;
    public double gestureVelocity;
    public PathDescriptor pathDescriptor;

    @NonNull
    @Override
    public final String toString() {
        // The null check lets a result that has no path still be printed instead of throwing.
        return "GestureResult{" +
                "unresponsive=" + unresponsive +
                ", gesture=" + gesture +
                ", pathDescriptor=" + (pathDescriptor != null ? pathDescriptor.getDescription() : "") +
                ", fingerDirection=" + fingerDirection +
                ", gestureDistance=" + gestureDistance +
                ", gestureVelocity=" + gestureVelocity +
                '}';
    }
}
