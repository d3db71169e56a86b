/*
 * Gives each component a tagged logger that formats its message and hands it to one shared static
 * printer. The printer is read on every call. When LogLevelObserver replaces it, the new level
 * applies at once to all existing CsLogger instances.
 */
package com.solraren.android.common.features.logging;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class CsLogger {

    @NonNull
    public static CsLogPrinter.Printer printer = CsLogPrinter.create(CsLogPrinter.LogType.PUBLIC);

    @NonNull
    public final String tag;

    @NonNull
    public static final Object sentinel = new Object();

    public CsLogger(@NonNull String tag) {
        // The prefix groups all library tags. For example, new CsLogger("Net") logs under
        // "CSLIB|Net".
        this.tag = "CSLIB|" + tag;
    }

    public CsLogger() {
        this.tag = "CSLIB";
    }

    public final void log(@NonNull String message) {
        printer.debug(tag, message);
    }

    public static void info(@NonNull String format, Object... args) {
        // Formats with Locale.ENGLISH so numbers do not depend on the device locale. For example,
        // "%.1f" with 1.5 gives "1.5" even under a comma-decimal locale. The instance methods
        // below use the default locale.
        String message = String.format(Locale.ENGLISH, format, args);
        printer.info(message);
    }

    public final void debug(@NonNull String message, Object... args) {
        // The message is formatted before the printer decides whether to drop it. A malformed
        // format string therefore throws even at PUBLIC level.
        printer.debug(tag, String.format(message, args));
    }

    public final void debugWithException(@NonNull String message, @NonNull Exception e, Object... args) {
        printer.debugWithException(tag, String.format(message, args), e);
    }

    public final void warn(@NonNull String message, Object... args) {
        printer.warn(tag, String.format(message, args));
    }

    public final void warnWithException(String message, @NonNull Exception e, Object... args) {
        printer.warnWithException(tag, String.format(message, args), e);
    }

    public final void error(@NonNull String message, Object... args) {
        printer.error(tag, String.format(message, args));
    }

    public final void errorWithThrowable(String message, @NonNull Throwable th, Object... args) {
        printer.errorWithThrowable(tag, String.format(message, args), th);
    }
}
