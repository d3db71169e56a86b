package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

/**
 * This class represents coordinates value
 */
class EvtarioLocation : ApiModel() {
  /**
   * latitude value
   */
  @SerializedName("lat")
  var lat: String? = null
    private set

  /**
   * longitude value
   */
  @SerializedName("lng")
  var lng: String? = null
    private set

  /**
   * Must read lat then lng, the same order writeObject writes them.
   */
  @Throws(IOException::class, ClassNotFoundException::class)
  private fun readObject(inp: ObjectInputStream) {
    lat = inp.readObject() as String?
    lng = inp.readObject() as String?
  }

  @Throws(IOException::class)
  private fun writeObject(out: ObjectOutputStream) {
    out.writeObject(lat)
    out.writeObject(lng)
  }

  // region Boilerplate

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass rather than using is means a subclass instance never equals a
    // EvtarioLocation.
    if (other == null || javaClass != other.javaClass) return false
    other as EvtarioLocation

    if (lat != other.lat) return false
    if (lng != other.lng) return false

    return true
  }

  /**
   * Hashes the same two fields equals compares, so equal objects share a hash.
   */
  override fun hashCode(): Int {
    return arrayOf(lat, lng).contentHashCode()
  }
}
