package app.capture

/** Where the SDK keeps its session data. */
interface SessionStore
