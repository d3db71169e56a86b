/*
 * Open root model implementing java.io.Serializable, so subclasses inherit that marker.
 */
package app.payment.model

import java.io.Serializable

open class SerializableModel : Serializable
