package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

class SupplierImages : Serializable {
    /**
     * lateinit: reading large before it is assigned throws UninitializedPropertyAccessException.
     */
    @b_2("large") lateinit var large: String
        private set

    @b_2("original") private lateinit var original: String

    @b_2("thumb") private lateinit var thumb: String
}
