/*
 * Runs the Cyrazo payment step in a fragment. On creation it shows the loading bar and attaches
 * observers to the view model's four LiveData streams, then starts the redirect in a coroutine,
 * passing whether the matching app package is installed. The view model gets its transaction model
 * from param.config through a factory.
 */
package app.cyrazo.flow

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.sdk.core.methods.base.BaseFlowFragment
import kotlinx.coroutines.launch
import app.payment.observers.CallbackDispatcher
import app.payment.observers.FragmentStateObserver
import app.payment.observers.InputFieldObserver
import app.payment.observers.PaymentResultObserver
import results.ActivityResultHandler
import support.VippsFlowViewModelFactory

internal class CyrazoFlowFragment : BaseFlowFragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * The first access builds the view model through the factory with the config's transaction
     * model, so it must not be read before param is available.
     */
    val viewModel by viewModels<CyrazoFlowViewModel> {
        VippsFlowViewModelFactory(this, param.config.requireTransactionModel())
    }

    /**
     * Registering in a property initializer satisfies the rule that result launchers be registered
     * before the fragment reaches STARTED.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar is switched off again in onPause.
        baseActivity.setLoadingBarEnabled(true)

        viewModel.urlEvent.observe(this, PaymentResultObserver(this, 10))
        viewModel.errorEvent.observe(this, FragmentStateObserver(this, 10))
        viewModel.state.observe(this, CallbackDispatcher(this, 10))
        viewModel.completeEvent.observe(this, InputFieldObserver(this, 8))

        // isInstalled is a suspend function, so it needs a coroutine, and lifecycleScope cancels
        // the coroutine when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.startRedirect(isInstalled(requireActivity(), param.config.settings.isTesting))
        }
    }

    override fun onPause() {
        super.onPause()
        baseActivity.setLoadingBarEnabled(false)
    }

    // Checks whether the matching Cyrazo app package is installed
    suspend fun isInstalled(context: Context, isTesting: Boolean): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a missing package, and its return
            // value is not used. For example, isTesting true checks only the test package id.
            context.packageManager.getPackageInfo(if (isTesting) "no.dnb.cyrazo.mt" else "no.dnb.cyrazo", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

}
