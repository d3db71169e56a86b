package payment.support

import android.widget.TextView
import app.ui.ErrorMessage

// Moved here from PaymentUtils.kt, whose other helpers need classes that are out of the build.
internal fun TextView.setTextFromProvider(provider: ErrorMessage?) {
  text = provider?.resolve(context)
}
