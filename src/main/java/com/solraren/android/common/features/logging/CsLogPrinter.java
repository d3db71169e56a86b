/*
 * Chooses how much of the library's logging reaches android.util.Log, at three levels. Callers use
 * the Printer interface, and create returns one of three implementations for a LogType.
 * PublicLogPrinter forwards only notice, InfoLogPrinter forwards info and notice, and
 * FullLogPrinter forwards every call. A suppressed call writes nothing and returns 0. A forwarded
 * call returns the value from the matching Log method. info and notice take no tag, so they always
 * log under the fixed tag "CSLIB".
 */
package com.solraren.android.common.features.logging;

import android.util.Log;

import androidx.annotation.NonNull;

public final class CsLogPrinter {

    /**
     * Printer for the PUBLIC level. Every method discards its input except notice, so debug, warn,
     * error and info output disappear.
     */
    public static final class PublicLogPrinter implements Printer {

        @Override
        public final int warn(String tag, String message) {
            return 0;
        }

        @Override
        public final int error(String tag, String message) {
            return 0;
        }

        @Override
        public final int debugWithException(String tag, String message, Exception exception) {
            return 0;
        }

        @Override
        public final int errorWithThrowable(String tag, String message, Throwable throwable) {
            return 0;
        }

        @Override
        public final int debug(String tag, String message) {
            return 0;
        }

        @Override
        public final int info(String message) {
            return 0;
        }

        @Override
        public final int warnWithException(String tag, String message, Exception exception) {
            return 0;
        }

        /**
         * notice is the only method here that reaches logcat. It still logs at info priority.
         */
        @Override
        public final int notice(String message) {
            return Log.i("CSLIB", message);
        }
    }

    /**
     * Printer for the INFO level. It is the same as PublicLogPrinter except that info is also
     * forwarded.
     */
    public static final class InfoLogPrinter implements Printer {

        @Override
        public final int warn(String tag, String message) {
            return 0;
        }

        @Override
        public final int error(String tag, String message) {
            return 0;
        }

        @Override
        public final int debugWithException(String tag, String message, Exception exception) {
            return 0;
        }

        @Override
        public final int errorWithThrowable(String tag, String message, Throwable throwable) {
            return 0;
        }

        @Override
        public final int debug(String tag, String message) {
            return 0;
        }

        @Override
        public final int info(String message) {
            return Log.i("CSLIB", message);
        }

        @Override
        public final int warnWithException(String tag, String message, Exception exception) {
            return 0;
        }

        @Override
        public final int notice(String message) {
            return Log.i("CSLIB", message);
        }
    }

    /**
     * Printer for the VERBOSE level. Each method maps directly to the matching Log priority and
     * keeps the caller's tag. With CsLogger that tag already carries the "CSLIB|" prefix.
     */
    public static final class FullLogPrinter implements Printer {

        @Override
        public final int warn(String tag, String message) {
            return Log.w(tag, message);
        }

        @Override
        public final int error(String tag, String message) {
            return Log.e(tag, message);
        }

        @Override
        public final int debugWithException(String tag, String message, Exception exception) {
            return Log.d(tag, message, exception);
        }

        @Override
        public final int errorWithThrowable(String tag, String message, Throwable throwable) {
            return Log.e(tag, message, throwable);
        }

        @Override
        public final int debug(String tag, String message) {
            return Log.d(tag, message);
        }

        @Override
        public final int info(String message) {
            return Log.i("CSLIB", message);
        }

        @Override
        public final int warnWithException(String tag, String message, Exception exception) {
            return Log.w(tag, message, exception);
        }

        @Override
        public final int notice(String message) {
            return Log.i("CSLIB", message);
        }
    }

    /**
     * Common contract for the three printers. The int result is whatever Log returned, or 0 when
     * the printer drops the message, so callers cannot tell a dropped message from a written one.
     */
    public interface Printer {
        int info(String message);

        int notice(String message);

        int warnWithException(String tag, String message, Exception exception);

        int warn(String tag, String message);

        int errorWithThrowable(String tag, String message, Throwable throwable);

        int error(String tag, String message);

        int debugWithException(String tag, String message, Exception exception);

        int debug(String tag, String message);
    }

    public enum LogType {
        /**
         * Only notice messages are printed.
         */
        PUBLIC,

        /**
         * Info and notice messages are printed.
         */
        INFO,

        /**
         * All messages are printed.
         */
        VERBOSE
    }

    @NonNull
    public static Printer create(LogType logType) {
        // Only PUBLIC and INFO are matched, so VERBOSE and any constant added later fall through
        // to FullLogPrinter. A null logType throws NullPointerException when the switch runs, so
        // the @NonNull result never hides a null input.
        switch (logType) {
            case PUBLIC:
                return new PublicLogPrinter();
            case INFO:
                return new InfoLogPrinter();
            default:
                return new FullLogPrinter();
        }
    }
}
