package app.log;

import android.util.Log;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.libs.core.log.LcLevel;

public final class LogcatWriter extends LogWriter {

    public LogcatWriter(LcLevel lcLevel) {
        super(lcLevel);

    }

    @Override
    public final void write(@NonNull LcLevel level, @NonNull String caller, @NonNull String message, Throwable throwable) {
        if(throwable != null) {
            message += "\n" + Log.getStackTraceString(throwable);
        }

        String text = message.replace("\r\n", "\n").replace("\u0000", "");
        // each line is printed separately, split into chunks of at most 4000 chars
        for(int start = 0, last = text.length(); start < last; ) {
            int endOfLine = text.indexOf('\n', start);
            endOfLine = endOfLine == -1 ? last : endOfLine;
            while (true) {
                int end = Math.min(endOfLine, start + 4000);
                String part = text.substring(start, end);
                Log.println(level.getPriority(), caller, part);
                if (end >= endOfLine) {
                    start = end + 1;
                    break;
                }
                start = end;
            }
        }
    }
}
