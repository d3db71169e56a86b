/*
 * Holds the login screen's views so callers need not look them up again, and exposes the scroll
 * container and the two input fields through app.binding.LoginBinding. The only way to build it is
 * inflate. It inflates the layout, finds each view by id once and passes them to the private
 * constructor. After that, the getters only return those stored references.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.LanguagesView
import ch.evtario.mobile.android.view.LoadingButton
import pl.droidsonroids.gif.GifImageView

/** The views of R.layout.fragment_login, as view binding gives them. */
class FragmentLoginBinding private constructor(
    private val rootView: View,
    val loginContainer: LinearLayout,
    val loginLogo: FrameLayout,
    val loginLogoDrawable: ImageView,
    val loginLogoGif: GifImageView,
    val stagingCard: CardView,
    val loginCard: CardView,
    val loginEmail: EditText,
    val loginPassword: EditText,
    val loginForgot: TextView,
    val loginLoginButton: LoadingButton,
    val loginRegisterButton: TextView,
    val loginLanguageScreen: LanguagesView,
) : ViewBinding, app.binding.LoginBinding {
    override fun getRoot(): View = rootView
    /**
     * The root is cast on every read, so the layout's root must be a ScrollView or each access
     * throws ClassCastException.
     */
    override val scrollView get() = rootView as ScrollView
    /**
     * emailInput and passwordInput are the interface's names for the same two EditText fields, not
     * separate views.
     */
    override val emailInput get() = loginEmail
    override val passwordInput get() = loginPassword

    companion object {
        /**
         * Every lookup ends in !!, so a missing id throws NullPointerException here. A view whose
         * class differs from its field's type fails with ClassCastException, so the layout and
         * this list must change together.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLoginBinding {
            val root = inflater.inflate(R.layout.fragment_login, parent, attachToParent)
            return FragmentLoginBinding(
                root,
                root.findViewById(R.id.login_container)!!,
                root.findViewById(R.id.login_logo)!!,
                root.findViewById(R.id.login_logo_drawable)!!,
                root.findViewById(R.id.login_logo_gif)!!,
                root.findViewById(R.id.login_staging_card)!!,
                root.findViewById(R.id.login_card)!!,
                root.findViewById(R.id.login_email)!!,
                root.findViewById(R.id.login_password)!!,
                root.findViewById(R.id.login_forgot)!!,
                root.findViewById(R.id.login_login_button)!!,
                root.findViewById(R.id.login_register_button)!!,
                root.findViewById(R.id.login_language_screen)!!,
            )
        }
    }
}
