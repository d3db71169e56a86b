package ch.evtario.mobile.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.analytics.AnalyticsTracker
import app.analytics.ScreenTracker
import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker
import ch.evtario.mobile.android.activities.MainActivityViewModel
import ch.evtario.mobile.android.utils.FirestoreParametersManager
import ch.evtario.mobile.android.utils.TaxonHierarchy
import ch.evtario.mobile.android.ui.login.UserRepository
import com.google.android.material.snackbar.Snackbar
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The base of the app's screens: inflates the screen's view binding with [bindingInflater] and
 * gives the screen one coroutine scope on the main thread, cancelled when the fragment is
 * destroyed, and the view model it shares with MainActivity, whose flows MainActivity collects.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : Fragment() {

    /** The views of the screen, from onCreateView on. */
    lateinit var binding: VB

    /** The screen's coroutine scope; screens reach it under several names. */
    open val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler)
    val fragmentScope get() = scope
    val coroutineScope get() = scope
    val uiScope get() = scope
    val viewScope get() = scope

    private val mainActivityViewModelProvider = MainActivityViewModelProvider(this)
    private val screenTracker: ScreenTracker by inject()
    val preferences: FlowSharedPreferences by inject()
    private val taxonHierarchy: TaxonHierarchy by inject()
    private val firebaseTracker: FirebaseTracker by inject()
    private val analyticsTracker: AnalyticsTracker by inject()
    private val userRepository: UserRepository by inject()
    private val firestoreParameters: FirestoreParametersManager by inject()

    /** The view model shared with MainActivity (the activity's instance); screens call it by several names. */
    fun mainViewModel(): MainActivityViewModel = mainActivityViewModelProvider()
    fun mainActivityViewModel() = mainViewModel()
    fun activityViewModel() = mainViewModel()
    fun eventsViewModel() = mainViewModel()
    fun fragmentViewModel() = mainViewModel()
    fun getSharedViewModel() = mainViewModel()
    val baseViewModel get() = mainViewModel()
    fun baseViewModel() = mainViewModel()
    val mainViewModel get() = mainViewModel()
    fun getMainActivityViewModel() = mainViewModel()
    fun trackingViewModel() = mainViewModel()
    fun getFlowPreferences() = preferences
    fun preferences() = preferences
    fun appPreferences() = preferences

    /** The error view's buttons: to the categories, to the profile. */
    val marketAction: () -> Unit = { scope.launch { emitOpenAllCategories() } }
    val profileAction: () -> Unit = { scope.launch { mainViewModel().navigationEvents.emit("open_profile") } }
    val onMarketClick get() = marketAction
    val onProfileClick get() = profileAction
    val showOrdersAction get() = marketAction
    val showProfileAction get() = profileAction

    /** Whether the fragment is still added to its activity, so its views may be updated. */
    val isFragmentActive: Boolean get() = isAdded

    fun analytics(): ScreenTracker = screenTracker
    val analytics get() = screenTracker

    /** The app's stored settings, such as the shop's base_url. */
    fun remoteConfig(): FlowSharedPreferences = preferences

    fun taxonUtils(): TaxonHierarchy = taxonHierarchy
    fun taxonRepository(): TaxonHierarchy = taxonHierarchy
    fun taxonTitles(): TaxonHierarchy = taxonHierarchy
    fun taxonCache(): TaxonHierarchy = taxonHierarchy
    fun screenTracker(): ScreenTracker = screenTracker
    fun logScreenView(screenName: String) = screenTracker.logScreen(screenName)
    fun firebaseTracker(): FirebaseTracker = firebaseTracker
    fun analyticsTracker(): AnalyticsTracker = analyticsTracker

    /** The screen's views, as the screens that may outlive them read them. */
    val bindingHolder: VB? get() = if (::binding.isInitialized && view != null) binding else null

    /** The signed-in user or guest, whose session and profile the screens read. */
    fun userManager(): UserRepository = userRepository
    fun userSession(): UserRepository = userRepository

    /** Shows [message] briefly at the bottom of [fragment]'s screen. */
    fun showSnackBar(fragment: Fragment, message: String) {
        fragment.view?.let { Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show() }
    }

    /** Shows [message] in the app's error line (MainActivity.showErrorMessage); null shows none. */
    fun showErrorMessage(fragment: Fragment, message: String?) {
        (fragment.activity as? ch.evtario.mobile.android.activities.MainActivity)?.showErrorMessage(message.orEmpty())
    }

    /** Shows or hides the app's whole-screen progress. */
    fun loadingCallback(isLoading: Boolean) {
        scope.launch { emitShowProgress(isLoading) }
    }
    fun loading(isLoading: Boolean) = loadingCallback(isLoading)
    fun onLoadingChanged(isLoading: Boolean) = loadingCallback(isLoading)
    fun showProgress(isLoading: Boolean) = loadingCallback(isLoading)
    fun showLoading(isLoading: Boolean) = loadingCallback(isLoading)

    fun setLoading(isLoading: Boolean) = loadingCallback(isLoading)

    // The address screen's name for the progress a tapped button starts.
    fun startLoading(button: View) {
        hideKeyboard(button)
        loadingCallback(true)
    }

    fun hideKeyboard(view: View) {
        requireContext().getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens [url] in the browser when the remote parameters list it for the browser
     * ("urls_to_open_on_browser"), else in the app's web view.
     */
    fun openUrl(url: String) {
        if (firestoreParameters.urlsToOpenOnBrowser.orEmpty().any { url.contains(it) }) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            scope.launch { mainViewModel().webViewPaths.emit(url) }
        }
    }
    fun openLink(link: String) = openUrl(link)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
