/*
 * Wraps UpdateCommentInOrderAttributes under an order key, so the JSON body nests the instructions
 * one level down. Serialization and equality delegate to the wrapped object.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class UpdateCommentInOrderBody : ApiModel() {
	
	/**
	 * As lateinit, it must be set before writeObject, equals or hashCode run, or they throw.
	 */
	@SerializedName("order") lateinit var order: UpdateCommentInOrderAttributes
	
	private fun readObject(inputStream: ObjectInputStream) = inputStream.run {
		order = readObject() as UpdateCommentInOrderAttributes
	}
	
	private fun writeObject(outputStream: ObjectOutputStream) = outputStream.run {
		writeObject(order)
		Unit
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		
		other as UpdateCommentInOrderBody
		
		if (order != other.order) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		return Arrays.hashCode(arrayOf(order))
	}
}
