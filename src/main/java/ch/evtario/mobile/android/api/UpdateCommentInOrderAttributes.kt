/*
 * Holds the special_instructions text sent under an order when its comment is updated. Java
 * serialization, equality and hash are all based on that one nullable field.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

@NoArg class UpdateCommentInOrderAttributes(
	@SerializedName("special_instructions") private var specialInstructions: String?
) : ApiModel() {
	
	private fun readObject(inputStream: ObjectInputStream) = inputStream.run {
		specialInstructions = readObject() as String?
	}
	
	private fun writeObject(outputStream: ObjectOutputStream) = outputStream.run {
		writeObject(specialInstructions)
		Unit
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		
		other as UpdateCommentInOrderAttributes
		
		// Two instances with null instructions compare equal, and both hash the same through
		// Arrays.hashCode.
		if (specialInstructions != other.specialInstructions) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		return Arrays.hashCode(arrayOf(specialInstructions))
	}
}
