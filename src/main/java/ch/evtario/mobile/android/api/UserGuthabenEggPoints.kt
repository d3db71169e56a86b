/*
 * Holds a user's credit balance as an id, a cash value, a points count and a transaction list.
 * Each field is nullable and mapped by Gson from its JSON key. The hooks write the four values as
 * objects in a fixed order and read them back in that order, and equality and hashing use all
 * four.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UserGuthabenEggPoints : ApiModel {

    /**
     * id and transactions are private with no getter, so only the constructor, Gson or readObject
     * set them, yet they still count in equals and hashCode.
     */
    @SerializedName("id")
    private var id: Long? = null
        private set

    @SerializedName("cash")
    var cash: Double? = null
        private set

    @SerializedName("points")
    var points: Long? = null
        private set

    @SerializedName("transactions")
    private var transactions: List<Any>? = null
        private set


    constructor() {

    }

    /**
     * The transactions parameter is an ArrayList but is stored as a List.
     */
    constructor(id: Long?, cash: Double?, points: Long?, transactions: ArrayList<Any>?) {
        this.id = id
        this.cash = cash
        this.points = points
        this.transactions = transactions
    }


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // The reads must follow writeObject's order of id, cash, points, transactions. Swapping
        // two of them fails a cast or mixes up the values.
        id = ois.readObject() as Long?
        cash = ois.readObject() as Double?
        points = ois.readObject() as Long?
        transactions = ois.readObject() as List<Any>?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        // Each value goes out as an object, so nulls are written as they are.
        oos.writeObject(id)
        oos.writeObject(cash)
        oos.writeObject(points)
        oos.writeObject(transactions)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UserGuthabenEggPoints?

        return (id == that!!.id
                && cash == that.cash
                && points == that.points
                && transactions == that.transactions)
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, so an instance with all four fields null hashes to 31^4 = 923521.
        return Arrays.hashCode(arrayOf(id, cash, points, transactions))
    }
}
