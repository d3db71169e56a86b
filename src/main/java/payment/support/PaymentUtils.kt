/*
 * Small helpers shared by the payment screens: reading optional JSON fields, building JSON
 * strings, resolving payment method titles, view enabling and focus, and fragment navigation. The
 * navigation helpers work together: replaceFragmentWithSlide adds back stack entries, and
 * popBackStackOrFinish unwinds them from the innermost fragment outward before finishing.
 */
package payment.support

import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di.ServiceLocator
import app.ui.ErrorMessage
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.google.gson.p_2
import org.json.JSONObject
import payment.json.JsonStringBuilder
import payment.options.PaymentOption
import resources.AnimResourceIds
import resources.IdResourceIds
import ui.initialtransaction.InitialTransaction

/**
 * Uses the system density rather than a specific context and truncates toward zero. For example, 3
 * dp at density 2.75 gives 8.25, which becomes 8 px.
 */
internal fun Int.dpToPx(): Int {
  return (this * Resources.getSystem().displayMetrics.density).toInt()
}

internal fun JSONObject.getOptionalBoolean(name: String): Boolean? {
  return if (has(name)) getBoolean(name) else null
}

internal fun p_2.getOptionalJsonString(key: String): String? {
  // Checks for the key first, so an absent key gives null rather than reaching o(key).
  return if (a.containsKey(key)) {
    o(key).i()
  } else {
    null
  }
}

internal fun buildJsonString(elements: JsonStringBuilder.() -> Unit): String {
  // Applies the lambda to a new JsonStringBuilder and returns whatever text its builder collected.
  return JsonStringBuilder().apply(elements).builder.toString()
}

internal fun missingFieldMessage(vararg parameters: String): String {
  // For example, ("a", "b") gives "JSON string does not contain required field: a, b".
  return "JSON string does not contain required field: " + parameters.joinToString(", ")
}

internal fun PaymentMethodType.getPaymentMethodTitle(): ErrorMessage {
  // An entry in the override map takes precedence over the type's own title.
  return ServiceLocator.paymentMethodTitleOverrides[this] ?: title
}

internal fun PaymentOption.retainIfAvailable(transaction: InitialTransaction): PaymentOption? {
  // Keeps the option only when its type is among the user's fields or matches the saved payment
  // method's type.
  return if (
    transaction.userFields.value.contains(type) || transaction.savedPaymentMethod.value?.type == type
  ) {
    this
  } else {
    null
  }
}

/**
 * Sends a focused accessibility event for this view after the given delay in milliseconds.
 */
internal fun View.sendFocusedAccessibilityEventDelayed(delayMillis: Long) {
  postDelayed(DeferredAction(this, DeferredAction.KIND_FOCUS_EVENT), delayMillis)
}

internal fun View.setEnabledRecursively(enabled: Boolean) {
  isEnabled = enabled
  if (this is ViewGroup && childCount > 0) {
    // Recurses, so every descendant at every depth gets the same enabled state.
    children.forEach { it.setEnabledRecursively(enabled) }
  }
}

internal fun FragmentManager.replaceFragmentWithSlide(fragment: Fragment, tag: String?) {
  val hasNoFragments = fragments.isEmpty()
  beginTransaction().apply {
    // The first fragment is added without animation or a back stack entry, so back cannot return
    // to an empty container.
    if (!hasNoFragments) {
      setCustomAnimations(
        AnimResourceIds.dtpl_slide_left_in,
        AnimResourceIds.dtpl_slide_left_out,
        AnimResourceIds.dtpl_slide_right_in,
        AnimResourceIds.dtpl_slide_right_out
      )
      addToBackStack("bottom_sheet")
    }
    replace(IdResourceIds.container, fragment, tag)
    commit()
  }
}

internal fun Uri.isHttpUri(): Boolean {
  val scheme = scheme
  return scheme != null && (scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true))
}

/**
 * Tries the last fragment's child manager first, passing an empty finish so only the outermost
 * call can finish. Returns true when something was popped, and false when there are no fragments
 * or after finish ran.
 */
internal fun FragmentManager.popBackStackOrFinish(finish: () -> Unit): Boolean {
  if (fragments.isNotEmpty()) {
    val backFragment = fragments.last().childFragmentManager
    if (backFragment.popBackStackOrFinish {}) {
      return true
    }
    val backStack = d
    if (backStack != null && backStack.size > 0) {
      Q()
      return true
    }
    finish()
  }
  return false
}

/**
 * A null or empty other matches anything. A quoted other, such as "\"visa\"", has all its quotes
 * turned into spaces and trimmed, then matches "visa card" by substring. Any other value needs
 * exact equality.
 */
internal fun String?.matchesQuotedOrExact(other: String?): Boolean {
  return if (other.isNullOrEmpty()) {
    true
  } else {
    if (other.first() == '"' && other.last() == '"') {
      this?.contains(other.replace('"', ' ').trim()) ?: false
    } else {
      this == other
    }
  }
}

internal fun JSONObject.getOptionalInt(name: String): Int? {
  return if (has(name)) getInt(name) else null
}

internal fun JSONObject.getOptionalStringField(name: String): String? {
  return if (has(name)) getString(name) else null
}
