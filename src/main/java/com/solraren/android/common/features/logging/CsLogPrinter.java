package com.solraren.android.common.features.logging;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Selects which log calls reach Logcat. A suppressed call returns 0 instead of the byte count that
 * android.util.Log returns.
 */
public final class CsLogPrinter {

    /**
     * Only notice() is printed, always under the fixed tag "CSLIB". Every other call is dropped
     * and returns 0.
     */
    public static final class PublicLogPrinter implements Printer {

        @Override
        public final int warn(String str, String str2) {
            return 0;
        }

        @Override
        public final int error(String str, String str2) {
            return 0;
        }

        @Override
        public final int debugWithException(String str, String str2, Exception exc) {
            return 0;
        }

        @Override
        public final int errorWithThrowable(String str, String str2, Throwable th2) {
            return 0;
        }

        @Override
        public final int debug(String str, String str2) {
            return 0;
        }

        @Override
        public final int info(String str) {
            return 0;
        }

        @Override
        public final int warnWithException(String str, String str2, Exception exc) {
            return 0;
        }

        @Override
        public final int notice(String str) {
            return Log.i("CSLIB", str);
        }
    }

    /**
     * info() and notice() are printed under "CSLIB". All tagged calls are dropped, so warnings and
     * errors are hidden at this level.
     */
    public static final class InfoLogPrinter implements Printer {

        @Override
        public final int warn(String str, String str2) {
            return 0;
        }

        @Override
        public final int error(String str, String str2) {
            return 0;
        }

        @Override
        public final int debugWithException(String str, String str2, Exception exc) {
            return 0;
        }

        @Override
        public final int errorWithThrowable(String str, String str2, Throwable th2) {
            return 0;
        }

        @Override
        public final int debug(String str, String str2) {
            return 0;
        }

        @Override
        public final int info(String str) {
            return Log.i("CSLIB", str);
        }

        @Override
        public final int warnWithException(String str, String str2, Exception exc) {
            return 0;
        }

        @Override
        public final int notice(String str) {
            return Log.i("CSLIB", str);
        }
    }

    /**
     * Tagged calls use the caller's tag. info() and notice() still use the fixed "CSLIB", whatever
     * tag the caller holds.
     */
    public static final class FullLogPrinter implements Printer {

        @Override
        public final int warn(String str, String str2) {
            return Log.w(str, str2);
        }

        @Override
        public final int error(String str, String str2) {
            return Log.e(str, str2);
        }

        @Override
        public final int debugWithException(String str, String str2, Exception exc) {
            return Log.d(str, str2, exc);
        }

        @Override
        public final int errorWithThrowable(String str, String str2, Throwable th2) {
            return Log.e(str, str2, th2);
        }

        @Override
        public final int debug(String str, String str2) {
            return Log.d(str, str2);
        }

        @Override
        public final int info(String str) {
            return Log.i("CSLIB", str);
        }

        @Override
        public final int warnWithException(String str, String str2, Exception exc) {
            return Log.w(str, str2, exc);
        }

        @Override
        public final int notice(String str) {
            return Log.i("CSLIB", str);
        }
    }

    /**
     * info() and notice() take no tag because every implementation prints them under "CSLIB".
     */
    public interface Printer {
        int info(String str);

        int notice(String str);

        int warnWithException(String str, String str2, Exception exc);

        int warn(String str, String str2);

        int errorWithThrowable(String str, String str2, Throwable th2);

        int error(String str, String str2);

        int debugWithException(String str, String str2, Exception exc);

        int debug(String str, String str2);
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
        // Switching on a null logType throws NullPointerException. Any value other than PUBLIC or
        // INFO, currently only VERBOSE, gets the full printer.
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
