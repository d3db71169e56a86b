package app.util;

/**
 * Text checks of the session-capture SDK.
 */
public final class StringChecks {
    private StringChecks() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
