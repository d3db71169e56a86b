package checkout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker
import com.fredporciuncula.flow.preferences.FlowSharedPreferences

/**
 * The payment success screen's view model: it gives the screen the cart repository, to sync the
 * cart after the order, and the preferences, to clear the stored checkout choices.
 */
class CheckoutViewModel2(
    application: Application,
    val repository: CartRepository,
    firebaseTracker: FirebaseTracker,
    val preferences: FlowSharedPreferences,
) : AndroidViewModel(application)
