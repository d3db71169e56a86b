package ch.evtario.mobile.android.ui.catalog

import androidx.lifecycle.ViewModel

/** The view model the catalog screens share with the screens that open them, held by the activity. */
class CatalogSharedViewModel : ViewModel()
