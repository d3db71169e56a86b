package app.capture;

import java.io.File;

/**
 * Sends the app hide event and flushes the session data
 */
public final class SessionFlushTask implements Runnable {
    public final EventSession session;
    public final AppHideEvent.Builder event;

    public SessionFlushTask(EventSession session, AppHideEvent.Builder event) {
        this.session = session;
        this.event = event;
    }

    @Override
    public final void run() {
        // send appHide
        session.eventConsumer.accept(event);

        // the hide event is no longer pending
        session.pendingEvents.preferences.remove("is_hide_event_pending");

        EventsProcessor processor = session.eventsManager.processor;
        // only when a batch sender is available
        if (processor.batchSender != null) {
            // switch to a new events file
            EventsFileStore fileStore = processor.fileStore;
            // The lock keeps the index, the count and the open file changing together. With
            // session 2 and index 3, the new file is <root>/evts/2/4.
            synchronized (fileStore) {
                fileStore.fileIndex++;
                fileStore.eventCount = 0;
                fileStore.fileStorage.closeFile(fileStore.currentFilePath);
                String sessionDir = fileStore.rootPath + File.separator + "evts" + File.separator + fileStore.sessionIndex;
                fileStore.fileStorage.createFile(new File(sessionDir + File.separator + fileStore.fileIndex));
            }

            // send the stored events in the background
            BatchSender sender = processor.batchSender;
            // Each send gets a fresh collector and tracker and reuses the sender's other parts.
            sender.executor.submit(new BatchSender.SendTask(sender.fileStore, sender.settings, sender.logger,
                    sender.sessionId, new BatchCollector(), new BatchTracker(), sender.serializer,
                    sender.httpClient, sender.deviceInfo, sender.connectivity));
        }

        // close session
        session.sessionState.current.isClosed = true;
        // Cleared last, so the task stays registered until the session is marked closed.
        session.pendingFlushTask = null;
    }
}
