/*
 * Holds the list of children found under the "evtario_family" key.
 */
package evtario.model

import com.google.gson.annotations.SerializedName

data class EvtarioFamily (@SerializedName("children")
                                    val children: List<Child>)
