package payment.melrivel

/** Who the app switch (MelrivelPaymentFragment) reports the Melrivel app's result to: the flow. */
typealias ResultHandler = MelrivelRetryListener
