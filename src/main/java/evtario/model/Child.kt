/*
 * Describes one child read from JSON by Gson; only first_name is non-nullable, and the other four
 * fields may be null.
 */
package evtario.model

import com.google.gson.annotations.SerializedName

data class Child (
    @SerializedName("on_the_way") val onTheWay: Boolean?,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("gender") val gender: String?,
    @SerializedName("birth_date") val birthdate: String?,
    @SerializedName("age") val age: Int?
)
