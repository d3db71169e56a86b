/*
 * Holds the version info that Gson maps from snake_case JSON keys; every field is nullable, so
 * absent keys stay null, and it can be passed as a Serializable.
 */
package ch.evtario.mobile.android.logic.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VersionInfo (
    @SerializedName("current_version") val currentVersion: String?,
    @SerializedName("notes_de") val notesDe: String?,
    @SerializedName("notes_fr") val notesFr: String?,
    @SerializedName("notes_en") val notesEn: String?,
    @SerializedName("img") val image: String?,
    @SerializedName("must_update") val mustUpdate: Boolean?): Serializable {
}
