/*
 * Shows a payment web process in a dialog. onCreateView builds a web view with a thin loading bar
 * over it, and onViewCreated loads a page that posts the process's parameters to its URL. The
 * inner Client sends every navigation and page start through handleUrl, so the first URL a form
 * field matches dismisses the dialog and goes to that field. The ended flag is shared by
 * handleUrl, showError and onCancel: once any of them sets it, showError and onCancel report
 * nothing.
 */
package webloading

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.web.WebLoadingIndicator
import resources.StringResourceIds
import web.AuthResult

/**
 * The web process over the payment sheet: opens the process's page by posting its form, shows
 * the loading bar while pages load, and stops at the first callback URL (success, error, cancel)
 * that a page loads, handing it to its form field. Closing it before that cancels the process.
 */
class WebLoadingFragment : DialogFragment() {
    private val viewModel: WebLoadingViewModel by createViewModelLazy(
        WebLoadingViewModel::class, FragmentViewModelStore(this), factoryProducer = FragmentDefaultViewModelFactory(this)
    )

    lateinit var webView: WebView
    lateinit var indicator: WebLoadingIndicator
    private var ended = false

    /**
     * Throws if the view model holds no process, so webProcess must be set before onCreateView and
     * stay set until onCancel.
     */
    private val process: AuthResult get() = viewModel.webProcess!!

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        webView = WebView(context)
        indicator = WebLoadingIndicator(context)
        webView.settings.javaScriptEnabled = true
        // With viewport adjustment on, the page gets a wide viewport and is zoomed out to fit the
        // screen.
        webView.settings.useWideViewPort = process.viewPortAdjustment
        webView.settings.loadWithOverviewMode = process.viewPortAdjustment
        webView.webViewClient = Client()
        return FrameLayout(context).apply {
            addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The bar is 4 dp high: 4 times the density, cut to an Int, e.g. 12 px at density 3.0
            // or 10 px at 2.625.
            addView(indicator, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (4 * resources.displayMetrics.density).toInt()))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only on a first creation: after a state restore, the form is not posted a second time.
        if (savedInstanceState == null) webView.loadDataWithBaseURL(process.url, formPage(), "text/html", "UTF-8", null)
    }

    /** A page that posts the process's form to its URL as soon as it loads. */
    private fun formPage(): String {
        // Names and values are HTML-escaped, e.g. a value a<b reaches the form as a&lt;b and is
        // posted as a<b.
        val inputs = process.postRequest.parameters.entries.joinToString("") { (name, value) ->
            "<input type=\"hidden\" name=\"${Html.escapeHtml(name)}\" value=\"${Html.escapeHtml(value)}\"/>"
        }
        // The body's onload submits the page's only form, so the web view moves on by POST to
        // process.url as soon as this page loads.
        return "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"${Html.escapeHtml(process.url)}\">" +
            "$inputs</form></body></html>"
    }

    /** Ends the process at the callback URL that [url] is, if it is one. */
    fun handleUrl(url: String): Boolean {
        // The first field whose matches(url) holds wins, so the list's order decides between
        // overlapping fields; on false the web view loads the URL itself.
        val field = process.formFieldList.firstOrNull { it.matches(url) } ?: return false
        // Set before the dismissal and the field's handling, so a later showError or onCancel
        // reports nothing.
        ended = true
        dismissAllowingStateLoss()
        // The field is handled after the dismissal; dismissAllowingStateLoss lets this run even
        // after the fragment's state was saved.
        field.handle(url)
        return true
    }

    /** The page can't be shown: the error, then the process ends with it. */
    fun showError(message: Int) {
        // A second error, or one after a callback URL or a cancel, shows nothing.
        if (ended) return
        ended = true
        AlertDialog.Builder(requireContext())
            .setTitle(StringResourceIds.datatrans_sdk_error_title_generic)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(StringResourceIds.datatrans_sdk_error_alert_ok) { _, _ ->
                dismissAllowingStateLoss()
                // The listener hears of the error only after the user confirms the non-cancelable
                // alert; the message text becomes the wrapped IllegalStateException's message.
                process.listener.onError(TechnicalException(IllegalStateException(getString(message))))
            }
            .show()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or outside tap before any outcome is reported as a cancel, through
        // onFinished.
        if (!ended) {
            ended = true
            process.listener.onFinished()
        }
    }

    private inner class Client : WebViewClient() {
        /**
         * Older Android versions call the String overload and newer ones the WebResourceRequest
         * overload; returning true keeps a callback URL from loading.
         */
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(url)

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = handleUrl(request.url.toString())

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Some navigations, such as the form's POST, never pass shouldOverrideUrlLoading, so
            // page starts are checked as well; any other page starts the pulse.
            if (!handleUrl(url)) StartLoadingPulse(indicator).invoke()
        }

        override fun onPageFinished(view: WebView, url: String) {
            FadeOutLoadingIndicator(indicator).invoke()
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The load stops at the certificate error instead of proceeding, and the process ends
            // through showError.
            handler.cancel()
            showError(StringResourceIds.datatrans_sdk_error_message_no_secure_connection)
        }
    }
}
