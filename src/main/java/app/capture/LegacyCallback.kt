package app.capture

/** Callback of the SDK's legacy components. */
interface LegacyCallback
