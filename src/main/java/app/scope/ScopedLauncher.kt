package app.scope

import app.di.async.request.RequestBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScopedLauncher(
    val scope: CoroutineScope,
    val exceptionHandler: AsyncHandler,
) {
    // Starts the request as a new coroutine in [scope].
    fun launch(request: suspend () -> Unit) {
        // The request runs wrapped in a RequestBlock, which also receives this launcher.
        scope.launch(block = RequestBlock(request, this, false))
    }
}
