/*
 * Declares an open, subclassable exception that passes a possibly null message to Exception.
 */
package ch.evtario.mobile.android.logic.api.exceptions

open class EvtarioServerException(message: String?): Exception(message)
