package app.payment

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Fields map to capitalised JSON names. Every field is optional and defaults to null.
 */
data class BackendErrorRule(
    @field:JsonName("Code")
    val code: String? = null,
    @field:JsonName("Message")
    val message: String? = null,
    @field:JsonName("Detail")
    val detail: String? = null,
    @field:JsonName("Name")
    val name: String? = null
)
