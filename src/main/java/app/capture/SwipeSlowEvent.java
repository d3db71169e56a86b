/*
 * Records a slow swipe. The Builder collects the last view info, direction, path length and
 * elapsed time under event type 9, and log() maps the direction code to a word and logs it
 * together with the last path segment of the view info.
 */
package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

public final class SwipeSlowEvent extends AppEvent2 {

    @NonNull
    public final String lastViewInfo;
    public final int direction;

    public SwipeSlowEvent(@NonNull Builder builder) {
        super(builder);
        this.lastViewInfo = builder.lastViewInfo;
        this.direction = builder.direction;
        // Two fields declared after the constructor are still assigned here; the order of
        // declaration does not affect constructor assignment.
        this.pathLength = builder.pathLength;
        this.elapsedTime = builder.elapsedTime;
    }

    public final int pathLength;
    public final int elapsedTime;

    @Override
    public final void log() {
        String directionLog;

        // Codes 1 to 4 map to Up, Down, Left and Right; any other value, for example 0 or 5, is
        // logged as Complex.
        switch (direction) {
            case 3:
                directionLog = "Left";
                break;
            case 4:
                directionLog = "Right";
                break;
            case 1:
                directionLog = "Up";
                break;
            case 2:
                directionLog = "Down";
                break;
            default:
                directionLog = "Complex";
                break;
        }

        // Only the direction word and the last path segment of lastViewInfo are logged. pathLength
        // and elapsedTime are stored but not printed here.
        CsLogger.info("Swipe %s Slow - Target: {Last view info: %s}",
                directionLog, ScrollContainers.lastPathSegment(lastViewInfo));
    }

    public static final class Builder extends BaseEventBuilder {

        @NonNull
        public String lastViewInfo;
        public int direction;
        public int pathLength;
        public int elapsedTime;

        public Builder() {
            this.eventType = 9;
        }

        @NonNull
        @Override
        public final AppEvent2 build() {
            return new SwipeSlowEvent(this);
        }
    }
}
