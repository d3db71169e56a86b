/*
 * Unchecked exception with a message and an optional cause.
 */
package app.network.requests

class RepositoryException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
