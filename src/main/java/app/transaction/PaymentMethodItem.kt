package app.transaction

import androidx.annotation.DrawableRes
import app.ui.ErrorMessage

/**
 * Generic payment method item
 */
class PaymentMethodItem(val name: ErrorMessage, @DrawableRes val iconRes: Int,
                        val contentDescription: String?,
                        selectionAction: () -> Unit) : SelectableItem(selectionAction)
