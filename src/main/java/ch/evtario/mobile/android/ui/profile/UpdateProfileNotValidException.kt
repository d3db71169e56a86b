/*
 * Carries the joined friendly errors of a rejected profile update.
 */
package ch.evtario.mobile.android.ui.profile

class UpdateProfileNotValidException (message : String) : Exception(message)
