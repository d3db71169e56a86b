/*
 * Shows a list of delivery addresses, each row holding a summary block and an edit form, and lets
 * one row at a time be marked as selected through the adapter-wide selectedHolder. Binding fills
 * both blocks from the Address at that position and wires focus validation, text watchers and the
 * save and cancel buttons. Saving validates the form, then looks up the new zip code and the first
 * list entry's zip code on the IO dispatcher. Differing lookup ids open a reload dialog, an equal
 * id saves through the fragment, and a failed lookup shows a postal error. setAddresses must be
 * called to fill the list, since it starts empty.
 */
package ch.evtario.mobile.android.ui.change_address

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.authentication.fragments.EmailFocusListener
import ch.evtario.mobile.android.authentication.fragments.MultiFieldFocusListener
import ch.evtario.mobile.android.authentication.fragments.NameAndEmailFocusListener
import ch.evtario.mobile.android.authentication.fragments.RegistrationFocusListener
import ch.evtario.mobile.android.authentication.fragments.ValidatingFocusListener
import ch.evtario.mobile.android.fragments.EditDeliveryAddressFragment
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.SpinnerWithError
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.android.material.snackbar.Snackbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.isVisible
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone

class AddressAdapter(
    private val changeAddressFragment: EditDeliveryAddressFragment,
    private val state: ChangeAddressState
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    /**
     * Only ever set to true, in setAddresses, so once a call passes isNewAddressAdded = true every
     * later bind and save of this adapter runs in update mode.
     */
    private var updateMode: Boolean = false
    private val viewModel: ChangeAddressViewModel by inject()
    val preferences: FlowSharedPreferences by inject()
    /**
     * The holder that last ran select(); holders are recycled, so this tracks a view holder rather
     * than a list position.
     */
    private var selectedHolder: ShowAddressViewHolder? = null
    /**
     * Flipped to true on the first bind of the row whose id matches state.shipAddress and never
     * reset here, so later rebinds of that row do not select it again.
     */
    private var shipAddressSelected = false
    private var addresses = ArrayList<Address>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ShowAddressViewHolder).apply {
            // Positions run from 0 to addresses.size - 1 because getItemCount returns the list
            // size.
            val delivery = addresses[position]
            // In update mode every bind collapses the row back to its summary block, hiding any
            // edit form left open.
            if (updateMode) {
                mainBlock.setVisibleOrGone(true)
                editBlock.setVisibleOrGone(false)
            }
            titleView.text =
                changeAddressFragment.context?.getString(
                    if (position == INITIAL_VALUE) R.string.common_global_default_address
                    else R.string.common_change_address_other_address_title
                )
            // requireContext throws if the fragment is detached, unlike the context?.getString
            // calls around it; the format receives street, house number, city and zip code in that
            // order.
            addressText.text = changeAddressFragment.requireContext().getString(
                R.string.common_global_address_format,
                delivery.address,
                delivery.houseNumber,
                delivery.city,
                delivery.zipcode
            )

            itemView.setOnClickRunnable {
                editBlock.setVisibleOrGone(editBlock.isVisible())
                // revert the changes done to old selected item
                select()
            }
            // Recycled holders may still show the indicators of a previously selected row, so each
            // bind first resets them to the unselected pair that select() later swaps.
            chosenRadioButton.setVisibleOrGone(true)
            notChosenRadioButton.setVisibleOrGone(false)
            // Worked example: with the ship address at position 2, position 0 binds first while
            // the flag is false and selects itself at the check below; position 2 then matches
            // here, sets the flag and takes the selection over from position 0.
            if (!shipAddressSelected && state.shipAddress?.id == delivery.id) {
                shipAddressSelected = true
                select()
            }

            // Position INITIAL_VALUE is selected on bind only while no ship address has been
            // selected by the check above.
            if (position == INITIAL_VALUE && !shipAddressSelected) select()
            headerView.text = changeAddressFragment.context?.getString(
                if (position == INITIAL_VALUE) R.string.common_global_default_address
                else R.string.common_change_address_other_address_title
            )
            // set up spinner statuses
            val items = Title.values()
                .mapTo(ArrayList()) { changeAddressFragment.requireContext().getString(it.label) }
            // The placeholder label comes first, followed by one localized label per Title value.
            titleSpinner.setItems(
                changeAddressFragment.requireContext().getString(Title.PLACEHOLDER.label),
                items
            )
            // A field is checked when it loses focus; the first name and house number as the
            // shared listeners' address branches do (ValidatingFocusListener2, FocusValidationListener: out).
            val blurCheck = View.OnFocusChangeListener { field, hasFocus -> validateOnBlur(field, hasFocus) }
            // The remaining fields use the shared listener classes, each built with this holder
            // and the integer argument shown.
            titleView.onFocusChangeListener = EmailFocusListener(this, 3)
            firstNameInput.onFocusChangeListener = blurCheck
            lastNameInput.onFocusChangeListener = RegistrationFocusListener(this, 1)
            streetInput.onFocusChangeListener = FocusChangeListener(this)
            houseInput.onFocusChangeListener = blurCheck
            phoneInput.onFocusChangeListener = ValidatingFocusListener(this, 2)

            zipCodeInput.onFocusChangeListener = NameAndEmailFocusListener(
                this, 2,
            )

            cityInput.onFocusChangeListener = MultiFieldFocusListener(
                this,
                4
            )
            // set up values
            firstNameInput.setText(delivery.firstname)
            lastNameInput.setText(delivery.lastname)
            // The stored title is matched against the localized labels, so a title saved in
            // another language matches nothing and falls back to index INITIAL_VALUE; a null title
            // leaves the spinner selection untouched.
            delivery.title?.let { title ->
                val selectedTitle =
                    Title.values().find { title == changeAddressFragment.context?.getString(it.label) }
                titleSpinner.setSelection(selectedTitle?.ordinal ?: INITIAL_VALUE)
            }
            streetInput.setText(delivery.address)
            companyInput.setText(delivery.company)
            houseInput.setText(delivery.houseNumber)
            cityInput.setText(delivery.city)
            zipCodeInput.setText(delivery.zipcode)
            phoneInput.setText(delivery.phone)

            // The zip code as bound, kept so saveAddress can pass it alongside the possibly edited
            // zip text.
            addressKey = delivery.zipcode

            val editTextFields = arrayOf(
                houseInput,
                firstNameInput,
                lastNameInput,
                streetInput,
                companyInput,
                houseInput,
                cityInput,
                zipCodeInput,
                phoneInput
            )
            // Every listed field gets its own AddressTextWatcher on each bind.
            editTextFields.forEach { it.addTextChangedListener(AddressTextWatcher()) }

            // action either from save address or the new address
            saveButton.setOnClickRunnable {

                // The keyboard is dismissed before validating so error styling and the snackbar
                // are not covered.
                val v = saveButton
                val imm = v.context
                    ?.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)

                // The && chain stops at the first failing check, so fields after it are not
                // validated or marked on that tap.
                if (
                    FormValidator.validateSpinner(titleSpinner) &&
                    FormValidator.validateField(firstNameInput) &&
                    FormValidator.validateField(lastNameInput) &&
                    FormValidator.validateField(streetInput) &&
                    FormValidator.validateField(houseInput) &&
                    FormValidator.validateZipcode(zipCodeInput) &&
                    FormValidator.validateField(cityInput) &&
                    FormValidator.validateField(phoneInput)
                ) {
                    // Both zip lookups run one after the other on the IO dispatcher, off the main
                    // thread.
                    CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {

                        val newAddress =
                            viewModel.profileRepository.checkZipcode(zipCodeInput.getText().toString())
                        // Worked example: if addresses[0].zipcode resolves to id A and the typed
                        // zip code to id B, then B differs from A and the dialog opens; if both
                        // resolve to A, the address is saved directly.
                        val response1 =
                            viewModel.profileRepository.checkZipcode(addresses[0].zipcode)
                        // checking old address zip code for moving hub
                        if (newAddress.isSuccess && newAddress.id != response1.id) {
                            // Dialog views must be created on the main thread, so a Main scope is
                            // launched from the IO coroutine.
                            CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {
                                val dialog = Dialog(changeAddressFragment.requireContext())
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                dialog.setContentView(R.layout.dialog_reload_on_address_change)
                                val nextButton = dialog.findViewById<LoadingButton>(R.id.next_button)
                                // The click listener receives this holder, the bound Address, the
                                // adapter and the dialog.
                                nextButton.setOnClickListener(AddressChangeClickListener(
                                    this@apply,
                                    delivery,
                                    this@AddressAdapter,
                                    dialog
                                ))
                                dialog.show()
                            }
                        } else withContext(Dispatchers.Main) {
                            // This branch covers a failed lookup or a zip code resolving to the
                            // same id as the first address. Only a successful lookup saves;
                            // otherwise the zip field gets the error style and loses focus.
                            // Both touch views, so they run on the Main dispatcher as the dialog does.
                            if (newAddress.isSuccess) {
                                saveAddress(delivery)
                            } else {
                                Snackbar.make(
                                    changeAddressFragment.requireActivity()
                                        .findViewById<View>(android.R.id.content),
                                    changeAddressFragment.context?.getString(R.string.common_register_postal_error)
                                        .toString(),
                                    Snackbar.LENGTH_SHORT
                                ).apply {
                                    setBackgroundTint(
                                        ContextCompat.getColor(
                                            changeAddressFragment.requireContext(),
                                            R.color.global_error
                                        )
                                    )
                                    show()
                                }
                                zipCodeInput.applyErrorStyle()
                                zipCodeInput.clearFocus()
                            }
                        }
                    }
                }
            }
            // cancel from save address or new address
            cancelButton.setOnClickRunnable {
                // Leaving the screen depends on where it was opened: outside the profile the back
                // stack is popped, from the profile the profile fragment is reloaded.
                if (!state.fromProfile) {
                    changeAddressFragment.parentFragmentManager.popBackStack()
                } else {
                    changeAddressFragment.reloadProfileFragment()
                }
            }
        }
    }
    /**
     * The view type argument is ignored; every row inflates the same layout, which is why
     * onBindViewHolder can cast each holder to ShowAddressViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder =
        ShowAddressViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_address_show, parent, false)
        )

    /**
     * Inner so its methods can read and update the adapter's selectedHolder, updateMode and
     * changeAddressFragment.
     */
    inner class ShowAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.address_show_item_title)
        val addressText: TextView = itemView.findViewById(R.id.address_show_item_text)
        val chosenRadioButton: View =
            itemView.findViewById(R.id.address_show_item_radio_button_chosen)
        val notChosenRadioButton: View =
            itemView.findViewById(R.id.address_show_item_radio_button_not_chosen)
        val mainBlock: LinearLayout = itemView.findViewById(R.id.address_main_block)
        val editBlock: CardView = itemView.findViewById(R.id.address_edit_block)
        val headerView: TextView = itemView.findViewById(R.id.address_change_item_header)
        val titleSpinner: SpinnerWithError = itemView.findViewById(R.id.address_change_item_title)
        val firstNameInput: EvtarioInputEditText =
            itemView.findViewById(R.id.address_change_item_first_name)
        val lastNameInput: EvtarioInputEditText =
            itemView.findViewById(R.id.address_change_item_last_name)
        val companyInput: EvtarioInputEditText =
            itemView.findViewById(R.id.address_change_item_company)
        val streetInput: EvtarioInputEditText = itemView.findViewById(R.id.address_change_item_street)
        val houseInput: EvtarioInputEditText = itemView.findViewById(R.id.address_change_item_house)
        val zipCodeInput: EvtarioInputEditText =
            itemView.findViewById(R.id.address_change_item_zipcode)
        val cityInput: EvtarioInputEditText = itemView.findViewById(R.id.address_change_item_city)
        val phoneInput: EvtarioInputEditText = itemView.findViewById(R.id.address_change_item_phone)
        val saveButton: LoadingButton = itemView.findViewById(R.id.address_change_item_save_button)
        val cancelButton: View = itemView.findViewById(R.id.address_change_item_cancel)
        // Empty until bound; set to the bound address's zip code on each bind.
        var addressKey: String = ""

        // Clears any zip error style, copies every form field into viewModel.address, then hands
        // the save to the fragment.
        fun saveAddress(address: Address) {
            with(zipCodeInput) {
                applyUnderlineStyle()
            }
            with(changeAddressFragment) {
                viewModel.address.apply {
                    // The title is read from the spinner's title text, so it is whatever label the
                    // spinner displays.
                    title = titleSpinner.title.text.toString()
                    firstname = firstNameInput.getText().toString()
                    lastname = lastNameInput.getText().toString()
                    company = companyInput.getText().toString()
                    this.address = streetInput.getText().toString()
                    houseNumber = houseInput.getText().toString()
                    zipcode = zipCodeInput.getText().toString()
                    city = cityInput.getText().toString()
                    phone = phoneInput.getText().toString()
                }
            }
            // Update mode routes to saveAddressAdd and the default mode to saveAddressEdit; both
            // receive the zip code from bind time, the current zip text and the bound Address.
            if (updateMode) changeAddressFragment.saveAddressAdd(
                addressKey,
                zipCodeInput.getText().toString(),
                address
            )
            else changeAddressFragment.saveAddressEdit(
                addressKey,
                zipCodeInput.getText().toString(),
                address
            )
        }

        /** What the shared focus listeners' address branches check when [field] loses focus. */
        fun validateOnBlur(field: View, hasFocus: Boolean) {
            // Only focus loss triggers a check, so entering a field never shows an error.
            if (hasFocus) return
            when (field) {
                titleView -> FormValidator.validateTitle(titleSpinner)
                zipCodeInput -> FormValidator.validatePostalCode(zipCodeInput)
                else -> FormValidator.validateNotEmpty(field as EditText)
            }
        }

        fun select() {
            // Tapping the already selected row skips this step; a different row leaves the
            // previous holder's edit block visible before selection moves.
            if (selectedHolder != this) selectedHolder?.editBlock?.setVisibleOrGone(true)
            selectedHolder?.chosenRadioButton?.setVisibleOrGone(true)
            selectedHolder?.notChosenRadioButton?.setVisibleOrGone(false)
            // Recorded before this holder's own indicators change, so the next select() call knows
            // which holder to reset.
            selectedHolder = this
            chosenRadioButton.setVisibleOrGone(false)
            notChosenRadioButton.setVisibleOrGone(true)
        }
    }

    /**
     * Zero until setAddresses runs, so the list starts empty.
     */
    override fun getItemCount(): Int = addresses.size
    fun setAddresses(listOfAddress: List<Address>, isNewAddressAdded: Boolean?) {
        if(isNewAddressAdded == true) updateMode = true
        // A copy is taken, so later changes to the caller's list do not affect the rows until
        // setAddresses is called again.
        addresses = listOfAddress.toCollection(ArrayList())
        // All rows are rebound, which reruns the selection logic in onBindViewHolder for every
        // visible position.
        notifyDataSetChanged()
    }
}

/**
 * Serves both as the position of the default address row and as the spinner index used when a
 * stored title has no match.
 */
const val INITIAL_VALUE = 0
