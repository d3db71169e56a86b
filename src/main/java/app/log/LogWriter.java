/*
 * Base for log sinks: the level fixed at construction is what TaggedLogger compares against,
 * dropping lower levels before write is called.
 */
package app.log;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.libs.core.log.LcLevel;

public abstract class LogWriter {

    @NonNull
    public final LcLevel level;

    public LogWriter(@NonNull LcLevel level) {
        this.level = level;
    }

    public abstract void write(@NonNull LcLevel level, @NonNull String caller, @NonNull String message, Throwable throwable);
}
