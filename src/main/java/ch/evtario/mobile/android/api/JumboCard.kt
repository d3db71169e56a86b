package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only url and thumbFile carry a b_2 name; the other properties keep their own names.
 */
class JumboCard : Serializable {
    @b_2("url")
    var url: String? = null

    @b_2("thumb_file")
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
