/*
 * Common Parcelable base type for screen state, such as MapState.
 */
package ch.evtario.mobile.android.ui

import android.os.Parcelable

abstract class AbstractState : Parcelable
