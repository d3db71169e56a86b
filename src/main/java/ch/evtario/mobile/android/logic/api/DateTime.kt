/*
 * Copies a Date's millisecond time into a new Date subclass instance.
 */
package ch.evtario.mobile.android.logic.api

import java.util.Date

class DateTime(date: Date): Date(date.time) {
}
