package app.transaction

/**
 * Base item class of payment methods list
 */
open class SelectableItem(val selectionAction: () -> Unit)
