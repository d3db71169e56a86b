/*
 * Opens the SDK's private shared preferences file and creates one editor at construction. Edits
 * made through that editor persist only after apply or commit.
 */
package payment.support

import android.content.Context
import android.content.SharedPreferences

internal class PreferenceStore(context: Context) {
  @JvmField
  val preferences: SharedPreferences = context.getSharedPreferences(
    PREFERENCES_NAME, Context.MODE_PRIVATE
  )

  @JvmField
  val editor: SharedPreferences.Editor = preferences.edit()

  companion object {
    const val PREFERENCES_NAME = "ch.datatrans.shared_preferences"
  }
}
