package app.repository.retry

/** Starts a failed request again after a lost connection. */
typealias DismissCallback = () -> Unit

/** Starts a failed request again after a connection that wasn't secure. */
typealias AuthRetryCallback = () -> Unit

/** Starts the confirmation of an app switch's payment again. */
typealias RetryConfirmCallback = () -> Unit
