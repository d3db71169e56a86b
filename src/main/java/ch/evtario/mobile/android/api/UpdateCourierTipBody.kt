/*
 * Carries a courier tip; Gson takes the JSON key from the field name.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable

class UpdateCourierTipBody(private val courier_tip: Float): Serializable
