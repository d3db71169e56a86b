/*
 * Binds the second registration page: address and phone fields, the logo views used for the
 * closing animation, and a loader with success and error icons beside the postal code. It also
 * implements app.binding.SecondPageRegistrationBinding. The constructor property
 * finishRegisterPostalCode overrides that interface's member directly. The getters below map its
 * scroll view, house number and city members onto this layout's views, so code written against the
 * interface works on this screen.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.LoadingButton
import pl.droidsonroids.gif.GifImageView

/** The views of R.layout.fragment_finish_registration, as view binding gives them. */
class FragmentFinishRegistrationBinding private constructor(
    private val rootView: View,
    val focusHolder: LinearLayout,
    val finishRegisterLogo: FrameLayout,
    val finishRegisterLogoDrawable: ImageView,
    val finishRegisterLogoGif: GifImageView,
    val finishRegisterCard: CardView,
    val finishRegisterCompany: EditText,
    val finishRegisterStreet: EditText,
    val finishRegisterHouse: EditText,
    override val finishRegisterPostalCode: EditText,
    val registerPostalCodeLoader: ProgressBar,
    val registerPostalCodeSuccessIcon: ImageView,
    val registerPostalCodeErrorIcon: ImageView,
    val finishRegisterCity: EditText,
    val finishRegisterPhoneNumber: EditText,
    val finishRegisterRegisterButton: LoadingButton,
) : ViewBinding, app.binding.SecondPageRegistrationBinding {
    override fun getRoot(): View = rootView
    /**
     * The cast runs on each read and throws ClassCastException unless the layout's root is a
     * ScrollView.
     */
    override val scrollView get() = rootView as ScrollView
    /**
     * These getters return the same views as finishRegisterHouse and finishRegisterCity, so input
     * read through either name is the same.
     */
    override val houseNumberInput get() = finishRegisterHouse
    override val cityInput get() = finishRegisterCity

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFinishRegistrationBinding {
            // parent and attachToParent pass straight to the inflater. Each !! below throws
            // NullPointerException when the layout lacks that id, so a missing field stops
            // inflation at once.
            val root = inflater.inflate(R.layout.fragment_finish_registration, parent, attachToParent)
            return FragmentFinishRegistrationBinding(
                root,
                root.findViewById(R.id.finish_register_focus_holder)!!,
                root.findViewById(R.id.finish_register_logo)!!,
                root.findViewById(R.id.finish_register_logo_drawable)!!,
                root.findViewById(R.id.finish_register_logo_gif)!!,
                root.findViewById(R.id.finish_register_card)!!,
                root.findViewById(R.id.finish_register_company)!!,
                root.findViewById(R.id.finish_register_street)!!,
                root.findViewById(R.id.finish_register_house)!!,
                root.findViewById(R.id.finish_register_postal_code)!!,
                root.findViewById(R.id.register_postal_code_loader)!!,
                root.findViewById(R.id.register_postal_code_success_icon)!!,
                root.findViewById(R.id.register_postal_code_error_icon)!!,
                root.findViewById(R.id.finish_register_city)!!,
                root.findViewById(R.id.finish_register_phone_number)!!,
                root.findViewById(R.id.finish_register_register_button)!!,
            )
        }
    }
}
