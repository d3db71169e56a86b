/*
 * Gives result types an id and a name, with copyTo, value equality over both fields, and Java
 * stream hooks that write the id as a long and the name with writeUTF.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class BaseResultWithIdAndName : ApiModel {
    @SerializedName("id")
    var id: Long = 0L
    @SerializedName("name")
    var name: String = ""

    constructor() : super()

    private fun readObject(ois: ObjectInputStream) {
        this.id = ois.readLong()
        this.name = ois.readUTF()
    }

    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeLong(this.id)
        oos.writeUTF(this.name)
    }

    /**
     * Copies only id and name. Fields that subclasses such as BaseProduct add stay untouched in
     * the destination.
     */
    fun copyTo(destination: BaseResultWithIdAndName) {
        destination.id = this.id
        destination.name = this.name
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        // Requires an exact class match, so a BaseProduct and a plain BaseResultWithIdAndName
        // never compare equal.
        if (obj == null || this::class.java != obj::class.java)
            return false
        val that = obj as BaseResultWithIdAndName
        return Objects.equals(id, that.id) && Objects.equals(name, that.name)
    }

    override fun hashCode(): Int =
        Arrays.hashCode(arrayOf<Any?>(id, name))

    constructor(id: Long, name: String) : super() {
        this.id = id
        this.name = name
    }
}
