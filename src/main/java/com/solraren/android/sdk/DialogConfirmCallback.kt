package com.solraren.android.sdk

/**
 * Run when a dialog's positive button confirms it, as `DispatchRunnable`'s dialog branch runs its
 * `() -> Unit` done callback.
 */
typealias DialogConfirmCallback = () -> Unit
