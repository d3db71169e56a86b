/*
 * Reports how many of an order's products are unavailable, which ones, and whether is_safe holds.
 * A matching readObject and writeObject pair serializes these three fields itself.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class UnavailableProducts : ApiModel() {
	
	@SerializedName("unavailable_count") private var unavailableCount: Long? = null
	
	@SerializedName("unavailable_products") private var unavailableProducts: List<BaseResultWithIdAndName?>? = null
	
	@SerializedName("is_safe") var isSafe: Boolean = false
	
	private fun readObject(inputStream: ObjectInputStream) = inputStream.run {
		// isSafe is read first although it is declared last, because writeObject writes it first.
		// The two orders must stay matched.
		isSafe = readBoolean()
		unavailableCount = readObject() as Long?
		unavailableProducts = readObject() as List<BaseResultWithIdAndName?>?
	}
	
	private fun writeObject(outputStream: ObjectOutputStream) = outputStream.run {
		writeBoolean(isSafe)
		writeObject(unavailableCount)
		writeObject(unavailableProducts)
		Unit
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		
		other as UnavailableProducts
		
		if (isSafe != other.isSafe) return false
		if (unavailableCount != other.unavailableCount) return false
		if (unavailableProducts != other.unavailableProducts) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		return Arrays.hashCode(arrayOf(isSafe, unavailableCount, unavailableProducts))
	}
}
