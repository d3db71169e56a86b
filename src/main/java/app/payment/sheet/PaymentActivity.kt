/*
 * Base for the payment bottom-sheet activities: it holds a SheetViewModel and, from onCreate,
 * subscribes to its loading, visibility, theme, error, title, finish and process streams, turning
 * each emission into a UI change. Back and home presses go through the view model or the fragment
 * back stack. Subclasses decide what back and close mean through onBackRequested, onCloseRequested
 * and isWebViewShown. onCreate also blocks screenshots outside testing transactions and locks
 * phones to portrait, and two helpers force a language onto resources or a context.
 */
package app.payment.sheet

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.autofill.AutofillManager
import androidx.activity.viewModels
import app.payment.observers.DismissableErrorModel
import app.payment.observers.PayPalUiState
import app.payment.observers.SheetViewModel
import ch.datatrans.payment.api.TransactionRegistry
import java.util.Locale
import payment.support.popBackStackOrFinish
import resources.BoolResourceIds
import resources.ColorResourceIds
import resources.DrawableResourceIds
import resources.IdResourceIds
import resources.StringResourceIds
import webloading.WebLoadingFragment

abstract class PaymentActivity : BaseActivity2() {
    /**
     * The viewModels delegate scopes this to the activity, so it survives configuration changes
     * such as rotation.
     */
    val viewModel: SheetViewModel by viewModels()

    /**
     * Each observer is bound to this activity's lifecycle, so callbacks fire only while it is at
     * least started; onCreate calls this once.
     */
    fun observeViewModel() {
        viewModel.loading.observe(this) { visible -> onLoadingVisibilityChanged(visible) }
        viewModel.visible.observe(this) { visible -> onActionBarVisibilityChanged(visible) }
        viewModel.buttonEnabled.observe(this) { forcedToWhite -> applyForcedWhiteTheme(forcedToWhite) }
        // Every error emission opens a new WebLoadingFragment, whatever its value, because the
        // value is never read.
        viewModel.errors.observe(this) { event -> showWebFragment(event) }
        viewModel.toolbarTitle.observe(this) { model -> forwardViewEvent(model) }
        viewModel.finishEvent.observe(this) { finishEvent -> onDismissOnFinish(finishEvent) }
        viewModel.processEvent.observe(this) { processEvent -> onNavigationEvent(processEvent) }
    }

    /**
     * Runs subclass close handling first, then hands true to the sheet state's closed holder
     * through k.
     */
    fun showProgress() {
        onCloseRequested()
        getSheetState().closed.k(true)
    }

    override fun onBackPressed() {
        // AutofillManager exists only from API 26, so older versions skip cancelling a pending
        // autofill session.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(AutofillManager::class.java)?.cancel()
        }

        // Back is ignored while an error value is present or visible is true; a null visible
        // counts as not visible, so back still works before the first emission.
        if (viewModel.errors.value == null && viewModel.visible.value != true) {
            supportFragmentManager.popBackStackOrFinish { onBackRequested() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = TransactionRegistry.transaction
        // Only isTesting == true skips the flag, so a null transaction or null options still get
        // FLAG_SECURE.
        if (transaction?.options?.isTesting != true) {
            window?.addFlags(8192) // FLAG_SECURE
        }

        // Lock phones to portrait, except on API 26
        if (!resources.getBoolean(BoolResourceIds.isTablet) && Build.VERSION.SDK_INT != 26) {
            // Tablets, as told by the isTablet resource, keep their default orientation on every
            // API level.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        observeViewModel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home/up button asks the view model to close instead of finishing directly; any other
        // item falls through to the superclass.
        if (item.itemId == android.R.id.home) {
            viewModel.requestClose()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The finish payload is ignored; closing goes to popBackStackOrFinish with onBackRequested as
     * its callback.
     */
    private fun onDismissOnFinish(legacyEvent: Unit?) {
        supportFragmentManager.popBackStackOrFinish { onBackRequested() }
    }

    private fun showWebFragment(emptyFragment: Unit?) {
        val fragmentManager = supportFragmentManager
        WebLoadingFragment().show(fragmentManager, "WEB_FRAGMENT")
    }

    /**
     * The arrow icon is set only when showing; hiding just turns off the up affordance, and
     * nothing happens without an action bar.
     */
    internal open fun onActionBarVisibilityChanged(visible: Boolean) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible)
            if (visible) {
                actionBar.setHomeAsUpIndicator(DrawableResourceIds.dtpl_arrow_back)
            }
        }
    }

    protected fun onLoadingVisibilityChanged(visible: Boolean) {
        setLoadingVisible(visible)
        // The loading text is announced on every change, including when loading turns off.
        findViewById<View>(IdResourceIds.loadingBox)
            .announceForAccessibility(getText(StringResourceIds.datatrans_sdk_accessibility_loading))
    }

    internal open fun applyForcedWhiteTheme(isForced: Boolean) {
        // Forced mode uses the light-background text colour so footer text stays readable on a
        // plain white sheet, where -1 is opaque white as an ARGB int.
        val textColor = resources.getColor(
            if (isForced) {
                ColorResourceIds.dtpl_bottom_line_text_on_light_background
            } else {
                ColorResourceIds.dtpl_bottom_line_text
            }
        )
        footerLabel.setTextColor(textColor)
        footerIcon.imageTintList = ColorStateList.valueOf(textColor)
        if (isForced) {
            bottomSheet.setBackgroundColor(-1)
        } else {
            bottomSheet.setBackgroundResource(DrawableResourceIds.dtpl_bottom_sheet_background)
        }
    }

    fun onNavigationEvent(event: PayPalUiState) {
        // While a web view is shown, a dismissable error runs only its own dismissAction; every
        // other case goes to handleNavigationEvent with onCloseRequested passed as a callback.
        if (isWebViewShown() && event is DismissableErrorModel) {
            event.dismissAction.invoke()
        } else {
            handleNavigationEvent(event) { onCloseRequested() }
        }
    }

    internal open fun forwardViewEvent(model: SheetViewModel.ToolbarTitleModel) {
        showToolbarTitle(model.title, model.centered, model.contentDescription)
    }

    /**
     * Changes the process-wide default locale and edits ctx's resources configuration in place; a
     * null language leaves everything untouched.
     */
    fun setLocale(ctx: Context, language: String?) {
        if (language != null) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val resources = ctx.resources
            val configuration = resources.configuration
            configuration.locale = locale
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    fun wrapContextWithLocale(context: Context, language: String?): Context {
        var resultContext = context
        // Below API 25, or with no language, the original context comes back unchanged; otherwise
        // a copy of its configuration carries Locale(language), so the source resources stay as
        // they were.
        if (Build.VERSION.SDK_INT >= 25 && language != null) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            resultContext = context.createConfigurationContext(configuration)
        }
        return resultContext
    }

    // Accessibility events are not populated for this activity.
    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        // Returning without calling super means child views add no text to the event.
        return false
    }

    /**
     * Passed as the callback to popBackStackOrFinish, from both back presses and finish events.
     */
    abstract fun onBackRequested()

    /**
     * Called by showProgress and passed to handleNavigationEvent as a callback.
     */
    abstract fun onCloseRequested()

    /**
     * Decides in onNavigationEvent whether a dismissable error is dismissed directly.
     */
    abstract fun isWebViewShown(): Boolean
}
