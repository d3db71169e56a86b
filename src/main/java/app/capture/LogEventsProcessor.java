package app.capture;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;

import app.capture.BatchSender.Settings;
import com.solraren.android.common.features.logging.CsLogger;
import util.FileStorageUtil;

/**
 * Holds the thread and the file paths used for the log events.
 */
@Instrumented
public final class LogEventsProcessor {

    /**
     * Is the holder of the handler
     */
    public HandlerHolder handlerHolder;

    @NonNull
    public final CsLogger logger =
            new CsLogger("LogEventsProcessor");

    @NonNull
    public final HandlerThread thread;

    @NonNull
    public final FileStorageUtil storage;

    @NonNull
    public final String elogsDir;

    @NonNull
    public final String logFilePath;

    @NonNull
    public final Settings settings;


    /**
     * Starts the <code>LogEventsProcessorThread</code> and builds the log directory and file paths.
     */
    public LogEventsProcessor(@NonNull FileStorageUtil fileStorageUtil, @NonNull Context context, @NonNull Settings settings) {
        // The thread is started at once, so its looper exists before any handler is built on it.
        thread = new HandlerThread("LogEventsProcessorThread");
        thread.start();
        this.storage = fileStorageUtil;
        // Log files live under the app-private files directory, in <files>/cs/elogs.
        elogsDir = context.getFilesDir().getAbsolutePath() +
                File.separator +
                "cs" +
                File.separator +
                "elogs";
        // Each processor gets one file named by its creation time in milliseconds, for example
        // elogs/1700000000000.
        logFilePath = elogsDir + File.separator + System.currentTimeMillis();
        this.settings = settings;
    }

    /**
     * Holds the handler of the processor thread
     */
    public static final class HandlerHolder {
        @NonNull
        public final Handler handler;

        public HandlerHolder(@NonNull Handler handler) {
            this.handler = handler;
        }
    }
}
