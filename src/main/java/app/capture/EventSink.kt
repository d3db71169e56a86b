package app.capture

/** Where the SDK sends its recorded events. */
interface EventSink
