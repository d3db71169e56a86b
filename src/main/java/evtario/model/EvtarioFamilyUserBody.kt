package evtario.model

import com.google.gson.annotations.SerializedName

/**
 * Serializes as {"user":{"evtario_family":{"children":[…]}}}.
 */
data class EvtarioFamilyUserBody (
    @SerializedName("user") val user: EvtarioFamilyUser
)
