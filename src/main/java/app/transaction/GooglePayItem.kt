package app.transaction

/**
 * The Google Pay row of the method list, which shows Google Pay's own button.
 */
class GooglePayItem(selectionAction: () -> Unit) : SelectableItem(selectionAction)
