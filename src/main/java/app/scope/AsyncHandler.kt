package app.scope

import app.repository.retry.AuthRetryCallback
import app.repository.retry.DismissCallback

/** Told how a request that ScopedLauncher started failed; each retry callback starts it again. */
interface AsyncHandler {
    /** The request failed for good (the gateway refused it, its answer can't be read). */
    fun handleError(e: Exception)

    /** No connection to the gateway. */
    fun onRetryRegistration(retry: DismissCallback)

    /** No secure connection to the gateway. */
    fun onRetryTransaction(retry: AuthRetryCallback)
}
