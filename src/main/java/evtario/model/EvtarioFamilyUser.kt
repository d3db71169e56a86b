package evtario.model

import com.google.gson.annotations.SerializedName

/**
 * EvtarioFamilyUserBody wraps this under "user"; the inner key is "evtario_family".
 */
data class EvtarioFamilyUser(
    @SerializedName("evtario_family") val evtarioFamily: EvtarioFamily
)
