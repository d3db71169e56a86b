package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.s0_2

class OpenGalleryAction(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        fragment.scope.launch {
            fragment.viewModel().events.emit("open_gallery")
        }
        // The flow matches OpenCameraAction, but it emits "open_gallery" and passes true. The
        // dismiss below waits for neither coroutine.
        CoroutineScope(s0_2.b.k(AppScope.exceptionHandler)).launch {
            fragment.observeAvatarChanging(true)
        }
        fragment.bottomDialogLazy.value.dismiss()
    }
}
