package payment.melrivel

import app.repository.retry.RetryConfirmCallback

/** Told when the confirmation of the Melrivel app's payment lost its connection. */
interface MelrivelRetryListener {
    fun onRetryConfirm(retry: RetryConfirmCallback)
}
