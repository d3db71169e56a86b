package ch.evtario.mobile.android.authentication.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import app.analytics.AnalyticsTracker
import app.analytics.ScreenTracker
import ch.evtario.mobile.android.AppScope
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import pl.droidsonroids.gif.GifImageView

/**
 * The base of the sign-in screens that the authentication activity's navigation graph holds: it
 * inflates the screen's view binding with [bindingInflater], gives the screen a main-thread scope
 * cancelled with the fragment, the trackers and stored settings, and the snackbar that shows
 * errors and messages.
 */
abstract class BaseAuthenticationFragment(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding,
) : Fragment() {

    private var views: ViewBinding? = null

    /** The views of the screen, from onCreateView until onDestroyView. */
    open val binding: ViewBinding? get() = views
    open val bindingHolder: ViewBinding? get() = views

    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler)
    val uiScope get() = scope

    val screenTracker: ScreenTracker by lazy(InjectScreenTracker(this))
    val analyticsTracker: AnalyticsTracker by lazy(InjectAnalyticsTracker(this))
    val preferenceFlow: FlowSharedPreferences by lazy(InjectPreferenceFlow(this))

    /** The message shown last; its close action dismisses it. */
    var snackbar: Snackbar? = null

    /** Screen states the screens set while they work. */
    var isBusy = false
    var isLoaded = false
    var locationInfoTracked = false

    val navController: NavController get() = findNavController()
    fun navController(): NavController = navController

    fun navigateTo(actionId: Int) = navController.navigate(actionId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        bindingInflater(inflater, container, false).also { views = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        views = null
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    fun hideKeyboard(view: View) {
        requireContext().getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showError(message: String?) = showError(this, message)

    /**
     * Fades the sign-in [card] out; then [LogoAnimationListener] moves the [logo] down and plays the
     * [logoGif] once, after which the app's main screen opens.
     */
    fun startLogoAnimation(card: CardView, logo: FrameLayout, logoGif: GifImageView, logoDrawable: ImageView) {
        card.startAnimation(AlphaAnimation(1f, 0f).apply {
            duration = 300
            setAnimationListener(LogoAnimationListener(card, this@BaseAuthenticationFragment, logo, logoGif, logoDrawable))
        })
    }

    /** The end of sign-up: the same logo animation as after a login. */
    fun showFinishedState(card: CardView, logo: FrameLayout, logoGif: GifImageView, logoDrawable: ImageView) =
        startLogoAnimation(card, logo, logoGif, logoDrawable)
}

/** Shows [message] under [fragment]'s screen until the user closes it or it times out. */
fun showSnackbar(fragment: BaseAuthenticationFragment, message: String?) {
    val view = fragment.view ?: return
    fragment.snackbar = Snackbar.make(view, message.orEmpty(), Snackbar.LENGTH_LONG).apply {
        setAction(android.R.string.ok) { fragment.snackbar?.dismiss() }
        show()
    }
}

/** Shows an error [message] the way other messages show. */
fun showError(fragment: BaseAuthenticationFragment, message: String?) = showSnackbar(fragment, message)
