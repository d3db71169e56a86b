/*
 * Emits "open_gallery" as a navigation event, starts observeAvatarChanging(true) in a new
 * main-dispatcher scope, then dismisses the bottom dialog.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class OpenGalleryAction(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        fragment.scope.launch {
            fragment.mainViewModel().navigationEvents.emit("open_gallery")
        }
        CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {
            fragment.observeAvatarChanging(true)
        }
        // Neither launch is awaited, so dismissal does not wait for either coroutine.
        fragment.bottomDialogLazy.value.dismiss()
    }
}
