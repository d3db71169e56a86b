package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Only url and thumbFile carry a SerializedName; the other properties keep their own names.
 */
class JumboCard : Serializable {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("thumb_file")
    var thumbFile: String? = null

    var resource: String? = null
    var customUrl: String? = null
    var certificates: List<Certificate>? = null
    var attributes: Map<String, String>? = null
    var visibility: Boolean? = null
    var openUrlInWeb = false

    /**
     * Only ever sets true; nothing here clears it except assigning openUrlInWeb directly.
     */
    fun enableOpenUrlInWeb() {
        openUrlInWeb = true
    }
}
