package evtario.model

import com.google.gson.annotations.SerializedName

/**
 * Holds the "evtario_family" object; EvtarioFamilyUser declares the same shape.
 */
data class AdditionalAttributes (
    @SerializedName("evtario_family") val evtarioFamily: EvtarioFamily
)
