package app.capture

/** A recording session of the SDK. */
interface EventSession
