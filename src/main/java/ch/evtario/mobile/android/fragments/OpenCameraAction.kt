/*
 * Emits "open_camera" as a navigation event, starts observeAvatarChanging(false) in a new
 * main-dispatcher scope, then dismisses the bottom dialog.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class OpenCameraAction(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        fragment.scope.launch {
            fragment.mainViewModel().navigationEvents.emit("open_camera")
        }
        CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {
            fragment.observeAvatarChanging(false)
        }
        // Neither launch is awaited, so dismissal does not wait for either coroutine.
        fragment.bottomDialogLazy.value.dismiss()
    }
}
