/*
 * Carries the six first-page strings to the second registration page through a Bundle; toBundle
 * and fromBundle use the same keys, so a round trip returns an equal instance.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** What the first registration page hands to the second: the account's person, e-mail and password. */
data class SecondPageRegistrationFragmentArgs(
    val title: String,
    val firstName: String,
    val lastName: String,
    val birthday: String,
    val email: String,
    val password: String,
) : NavArgs {
    fun toBundle(): Bundle = bundleOf(
        "title" to title, "firstName" to firstName, "lastName" to lastName,
        "birthday" to birthday, "email" to email, "password" to password,
    )

    companion object {
        // Static for Java callers; a key missing from the bundle yields an empty string in that
        // field, not null.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SecondPageRegistrationFragmentArgs(
            bundle.getString("title").orEmpty(), bundle.getString("firstName").orEmpty(),
            bundle.getString("lastName").orEmpty(), bundle.getString("birthday").orEmpty(),
            bundle.getString("email").orEmpty(), bundle.getString("password").orEmpty(),
        )
    }
}
