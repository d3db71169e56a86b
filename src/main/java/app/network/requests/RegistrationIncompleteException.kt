package app.network.requests

/** The gateway knows the registration, but the customer hasn't confirmed it yet. */
class RegistrationIncompleteException(message: String?) : RuntimeException(message)
