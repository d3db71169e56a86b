/*
 * Formats and emits messages under a fixed tag. log drops levels below Logger2.writer's level,
 * formats with String.format, and turns ASSERT into a thrown ShouldNotHappenException while
 * Logger2.assertionsEnabled is set. Otherwise it prefixes time, thread name and tag, and passes
 * the text, a file:line caller and the throwable to Logger2.writer.
 */
package app.log;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.libs.core.log.LcLevel;
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TaggedLogger {

    @NonNull
    public final String tag;

    public TaggedLogger(@NonNull String tag) {
        this.tag = tag;
    }

    public final void log(@NonNull LcLevel level, String message, Throwable throwable, @NonNull Object... args) {
        if(level.lessThan(Logger2.writer.level)) return;

        // Warns when a Throwable sits in the first format argument and no throwable is given; the
        // warning's own first arg is the message string, so it doesn't trigger itself.
        if((throwable == null) && (args.length > 0) && (args[0] instanceof Throwable)) {
            Object[] args2 = new Object[]{message, args[0]};
            Logger2.generalLogger.log(LcLevel.WARN, "Maybe you've misplaced exception with first format arg? format: %s; arg: %s", null, args2);
        }

        String formatedMessage = null;
        try {
            // A format failure goes to Logger2.logAssertion, which logs at ASSERT and so throws
            // ShouldNotHappenException out of this catch when ASSERT passes the level check.
            if(args.length > 0 && message == null) throw new ShouldNotHappenException("Args are not empty but format message is null");
            formatedMessage = (message == null) ? null : (args.length > 0) ? String.format(message, args) : message;
        } catch (Throwable t) {
            Logger2.logAssertion(t);
        }

        if(level == LcLevel.ASSERT && Logger2.assertionsEnabled) {
            if (throwable == null) {
                throw (formatedMessage == null) ? new ShouldNotHappenException() : new ShouldNotHappenException(formatedMessage);
            } else {
                // With no message, an existing ShouldNotHappenException is rethrown as is; any
                // other throwable is wrapped.
                throw (formatedMessage == null) ? (throwable instanceof ShouldNotHappenException) ? (ShouldNotHappenException) throwable : new ShouldNotHappenException(throwable) : new ShouldNotHappenException(formatedMessage, throwable);
            }
        }

        StackTraceElement place = Thread.currentThread().getStackTrace()[Logger2.callerOffset + 3];
        String caller = place.getFileName() + ":" + place.getLineNumber();
        // Example: at 09:05:03.042 on thread main with tag GENERAL and text done, this gives
        // 09:05:03.042 main GENERAL done.
        String textMessage = dateFormat.get().format(System.currentTimeMillis()) + ' ' + Thread.currentThread().getName() + ' ' + tag + (formatedMessage == null ? "" : " " + formatedMessage);
        Logger2.writer.write(level, caller, textMessage, throwable);
    }

    /** One formatter per thread, because SimpleDateFormat is not thread-safe. */
    public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        }
    };
}
