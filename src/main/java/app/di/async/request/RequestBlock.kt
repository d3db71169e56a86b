package app.di.async.request

import app.network.requests.RepositoryException
import app.scope.ScopedLauncher
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine of a request that ScopedLauncher starts: a failure goes to the launcher's handler,
 * whose retry starts the request again on the same launcher.
 */
@Suppress("FunctionName")
fun RequestBlock(request: suspend () -> Unit, launcher: ScopedLauncher, isRetry: Boolean): suspend CoroutineScope.() -> Unit = {
    try {
        request()
    } catch (e: CancellationException) {
        throw e
    } catch (e: SSLException) {
        launcher.exceptionHandler.onRetryTransaction { launcher.launch(request) }
    } catch (e: RepositoryException) {
        launcher.exceptionHandler.onRetryRegistration { launcher.launch(request) }
    } catch (e: Exception) {
        launcher.exceptionHandler.handleError(e)
    }
}
