/*
 * Gson target for a backend error entry: capitalized JSON keys map to these fields, and absent
 * keys leave them null.
 */
package app.payment

import com.google.gson.annotations.SerializedName

data class BackendErrorRule(
    @field:SerializedName("Code")
    val code: String? = null,
    @field:SerializedName("Message")
    val message: String? = null,
    @field:SerializedName("Detail")
    val detail: String? = null,
    @field:SerializedName("Name")
    val name: String? = null
)
