/*
 * Holds the shared logging setup: a logcat writer whose ERROR level TaggedLogger checks, a
 * GENERAL-tagged logger, and a stack-depth offset computed once in the static initializer that
 * callerInfo and TaggedLogger.log use to pick a caller frame.
 */
package app.log;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.libs.core.log.LcLevel;

public final class Logger2 {

    /**
     * Because this is a constant true, every ASSERT message that passes the writer's level check
     * is thrown from TaggedLogger.log instead of written.
     */
    public static final boolean assertionsEnabled = true;

    public static final TaggedLogger generalLogger = new TaggedLogger("GENERAL");

    @NonNull
    public static final LogWriter writer = new LogcatWriter(LcLevel.ERROR);

    public static void logAssertion(@NonNull Throwable t) {
        generalLogger.log(LcLevel.ASSERT, "Assertion appears at %s", t, Logger2.callerInfo(null));
    }

    @NonNull
    public static String callerInfo(Object object) {
        // callerOffset points just past callerInfo's own frame, so +2 reaches two frames beyond
        // its caller. Example: initializer frame at index 3 gives callerOffset 4, and index 6 here
        // is the code that called TaggedLogger.log when reached through logAssertion.
        StackTraceElement place = Thread.currentThread().getStackTrace()[callerOffset + 2];
        String location = place.getMethodName() + '(' + place.getFileName() + ':' + place.getLineNumber() + ')';
        return location + (object == null ? "" : " of object "
                + object.getClass().getSimpleName()
                + "(" + Integer.toHexString(object.hashCode()) + ")");
    }

    public static final int callerOffset;
    // stack depth just past this class's own frame, used to find the calling frame
    static {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int i = 0;
        while (i < stackTrace.length && !stackTrace[i].getClassName().equals(Logger2.class.getName())) i++;
        callerOffset = i + 1;
    }
}
