/*
 * Maps a postal code to a hub id and a zone, built by Gson or the three-argument constructor
 * behind private setters. readObject and writeObject must keep the order zipcode, hubId, zone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class ZipCode : ApiModel {
    @field:SerializedName("zipcode")
    var zipcode: String = ""
        private set

    @field:SerializedName("hub_id")
    var hubId: Int = 0
        /**
         * Defaults to 0 when the JSON lacks hub_id, because Gson keeps the no-arg constructor's
         * value for missing keys.
         */
        private set

    @field:SerializedName("zone")
    var zone: String = ""
        private set

    constructor() : super()

    constructor(zipcode: String, hubId: Int, zone: String) : super() {
        this.zipcode = zipcode
        this.hubId = hubId
        this.zone = zone
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(o: ObjectInputStream) {
        zipcode = o.readUTF()
        hubId = o.readInt()
        zone = o.readUTF()
    }

    @Throws(IOException::class)
    private fun writeObject(o: ObjectOutputStream) {
        o.writeUTF(zipcode)
        o.writeInt(hubId)
        o.writeUTF(zone)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ZipCode
        return Objects.equals(zipcode, other.zipcode) && Objects.equals(hubId, other.hubId) && Objects.equals(zone, other.zone)
    }

    override fun hashCode(): Int {
        // zone is left out of the hash. Objects that are equal by all three fields still share
        // zipcode and hubId, so the equals/hashCode contract holds.
        return Arrays.hashCode(arrayOf<Any?>(zipcode, hubId))
    }
}
