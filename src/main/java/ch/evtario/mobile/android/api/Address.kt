package ch.evtario.mobile.android.api

import java.util.Arrays

import com.google.gson.annotations.SerializedName

/**
 * A user's saved delivery or billing address: the [BaseAddress] fields plus the server's id, which
 * is 0 until the server has stored the address.
 */
open class Address : BaseAddress() {
    @field:SerializedName("id")
    var id: Long = 0

    override fun equals(o: Any?): Boolean = super.equals(o) && id == (o as Address).id

    override fun hashCode(): Int = Arrays.hashCode(arrayOf(super.hashCode(), id))
}
