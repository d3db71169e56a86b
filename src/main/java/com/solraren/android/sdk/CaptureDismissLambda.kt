/*
 * Zero-argument callback that passes the owner's overlay to DensityUtils.dismiss.
 */
package com.solraren.android.sdk

import app.capture.DensityUtils

internal class CaptureDismissLambda(private val owner: FabHost) : Function0<Unit> {
    override fun invoke() {
        DensityUtils.dismiss(owner.overlay())
    }
}
