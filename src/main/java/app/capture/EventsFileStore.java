package app.capture;

import androidx.annotation.NonNull;

import java.io.File;

import util.FileStorageUtil;

/**
 * The session's event files: each event is one line of JSON in <root>/evts/<session>/<index>. A
 * flush closes the current file and goes on with the next index.
 */
public final class EventsFileStore {
    @NonNull
    public final String rootPath;
    @NonNull
    public final FileStorageUtil fileStorage = new FileStorageUtil();
    public int sessionIndex;
    public int fileIndex;
    public int eventCount;
    /**
     * The file the last event went to.
     */
    public String currentFilePath;

    public EventsFileStore(@NonNull String rootPath, int sessionIndex) {
        this.rootPath = rootPath;
        this.sessionIndex = sessionIndex;
    }

    @NonNull
    public File eventsDirectory() {
        return new File(rootPath + File.separator + "evts");
    }

    public synchronized void append(@NonNull String json) {
        currentFilePath = eventsDirectory() + File.separator + sessionIndex + File.separator + fileIndex;
        fileStorage.append(currentFilePath, json + "\n");
        eventCount++;
    }

    /**
     * Starts the files of a new session.
     */
    public synchronized void startSession(int sessionIndex) {
        fileStorage.closeFile(currentFilePath);
        this.sessionIndex = sessionIndex;
        fileIndex = 0;
        eventCount = 0;
    }
}
