package ch.evtario.mobile.android.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.api.FriendReferralResponse
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.UserGuthabenEggPoints
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.FragmentProfileBinding
import databinding.ItemProfileMenuButtonBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import app.notification.EvtarioNotification
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ahoy.fileTimestampFormat
import ahoy.parseProfile
import ch.evtario.mobile.android.emitOpenProfile
import ahoy.setOnClickAction
import ahoy.setVisibleOrGone
import java.io.ByteArrayOutputStream
import java.util.Date

class ProfileFragment : BaseFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {

    var profile: Profile? = null

    private val viewModel: ProfileViewModel by sharedViewModel()
    /**
     * Holds the latest list from viewModel.notifications; empty until the first emission.
     */
    var items: List<EvtarioNotification> = emptyList()
    var eggPoints: UserGuthabenEggPoints? = null
    private var friendReferral: FriendReferralResponse? = null

    private fun loadAndSetProfileData() {
        // Credit and bonus eggs buttons
        setCreditAndEggsBlock()

        // Set view orders data
        binding.orders.profileBigButtonText.text = getString(R.string.common_profile_view_orders_big_button)
        binding.orders.profileBigButtonIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_orders))
        binding.orders.profileBigButton.setOnClickListener { replaceFragment(OrdersFragment()) }

        // Show the pass menu item
        binding.evtarioPassSubscription.root.setVisibleOrGone(false)
        // Wired up even though the item is hidden just above.
        setMenuItem(binding.evtarioPassSubscription, R.string.evtario_pass, R.drawable.icon_evtario_pass) {
            openScreen("open_smart_pass_fragment")
        }

        // Set address list data
        setMenuItem(binding.addressList, R.string.common_global_address, R.drawable.icon_shipping) {
            // Parsed at click time, so it reflects whatever profile JSON is stored at that moment.
            val localProfile = preferences.getString("current app user", "").get().parseProfile()
            // Addresses of the loaded profile win over the stored ones
            val state = ChangeAddressState(
                profile?.preferenceAddresses ?: localProfile?.preferenceAddresses ?: emptyList(),
                true,
            )
            // The address list opens with its issue (EditDeliveryAddressFragment, "arg_state").
            uiScope.launch { mainViewModel.navigationEvents.emit(Pair("open_change_address", state)) }
        }

        // Set payment list data
        setMenuItem(binding.paymentMethods, R.string.common_profile_payment_methods, R.drawable.icon_payment) {
            replaceFragment(PaymentMethodsFragment())
        }

        // Set Friend Referral data
        binding.friendReferral.profileBigButtonText.text = getString(R.string.common_profile_friend_referral_big_button)
        binding.friendReferral.profileBigButtonIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fr_icon))
        binding.friendReferral.profileBigButton.setOnClickListener { openFriendReferral() }

        // Set account data
        setMenuItem(binding.changeAccount, R.string.common_profile_account, R.drawable.icon_details) {
            replaceFragment(EditAccountFragment())
        }

        // Set notifications button data
        setNotificationsBlock()

        // Set language button data
        binding.language.profileMenuButtonText.text = getString(R.string.common_application_language)
        binding.language.profileMenuButtonIcon.setVisibleOrGone(true)
        binding.language.profileMenuButton.setOnClickListener { replaceFragment(LanguageControlComposeFragment()) }

        // Set family button data
        binding.evtarioFamily.profileMenuButtonText.text = getString(R.string.evtario_family_profile)
        binding.evtarioFamily.profileMenuButtonIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_family))
        binding.evtarioFamily.profileMenuButton.setOnClickListener(ProfileActionClickListener(this, 1))

        setFamilyPartnersBlock()
        setSubscriptionCards()

        // Set about us button data
        setMenuItem(binding.aboutUs, R.string.common_global_about_us, R.drawable.logo_chicken_only_gray) {
            replaceFragment(AboutUsComposeFragment())
        }
        binding.aboutUs.profileMenuButtonIcon.setVisibleOrGone(true)

        // Set log out button data
        setMenuItem(binding.logOut, R.string.common_profile_log_out, R.drawable.ic_exit_to_app_black_24dp) {
            // Launched in uiScope because logOut suspends; the click listener itself cannot.
            uiScope.launch {
                emitLogoutRequest()
            }
        }
        binding.logOut.profileMenuButtonIcon.setVisibleOrGone(true)

        getUserProfile()
    }

    private fun setCreditAndEggsBlock() {
        // Set credit button data
        binding.creditBalance.profileMenuButtonText.text = getString(R.string.common_payment_guthaben)
        binding.creditBalance.profileMenuButtonIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_credit_balance))
        binding.creditBalance.profileMenuButton.setOnClickListener { openScreen("open_payment") }

        // Set bonus eggs button data
        binding.bonusEggs.profileBigButtonText.text = getString(R.string.common_profile_bonus_eggs_big_button)
        binding.bonusEggs.profileBigButtonIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_bonus_eggs))
        binding.bonusEggs.profileBigButton.setOnClickListener { openBonusEggs() }

        uiScope.launch {
            eggPoints = viewModel.getEggPointsForCredit()
        }
    }

    private fun setNotificationsBlock() {
        binding.notifications.profileMenuButtonText.text = getString(R.string.common_profile_notifications)
        binding.notifications.profileMenuButtonIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_notifications))
        // Starts the fetch; the collector below keeps items in step with the view model's
        // notifications flow.
        viewModel.getNotifications()
        uiScope.launch {
            viewModel.notifications.collect {
                items = it
            }
        }
        binding.notifications.profileMenuButton.setOnClickListener(ProfileActionClickListener(this, 0))
    }

    private fun observeState() {
        uiScope.launch {
            viewModel.friendReferral.collect {
                friendReferral = it
            }
        }
    }

    private fun getUserProfile() {
        // Runs in the screen's scope on the main dispatcher, so the view updates happen on the UI
        // thread and stop when the screen is destroyed. The fetched profile's data go into the
        // stored one, which is saved, then the header and the cards are drawn again
        // (ProfileFragmentUserProfile).
        uiScope.launch {
            loadUserProfile()
        }
    }

    /** The profile stored when the screen opened, which [loadUserProfile] brings up to date. */
    val currentProfile get() = profile

    /** The screen's view model, under the name its profile load calls. */
    @JvmName("profileViewModel")
    fun getViewModel() = viewModel

    // Loads the profile image, or the placeholder when there is none
    private fun loadProfileImage(imagePath: String?) {
        GlideRequestManagers.getGlideRequestManager(requireContext()).asDrawable().load(imagePath ?: R.drawable.profile_no_image)
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(binding.profileHeader.profileImage)
    }

    internal fun setFamilyPartnersBlock() {
        // The Family partners entry is only filled in for subscribers, per the stored flag.
        val checkBox = preferences.getBoolean("evtario_family_subscriber", false).get()
        when (checkBox) {
            true -> {
                binding.evtarioFamilyPartners.profileMenuButtonText.text = getString(R.string.evtario_family_partners)
                binding.evtarioFamilyPartners.profileMenuButtonIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_family_offers
                    )
                )
                binding.evtarioFamilyPartners.profileMenuButton.setOnClickListener {
                    openScreen("open_evtario_family_partners")
                }
            }
            false -> binding.evtarioFamilyPartners.root.setVisibleOrGone(true)
        }
    }

    // Set local user data
    internal fun setLocalUserData() {
        val profileName = binding.profileHeader.profileName
        val profileImage = binding.profileHeader.profileImage
        profileName.text = "${profile?.firstName} ${profile?.lastName}"

        // A locally stored avatar URI (written by uploadNewImage after a successful upload) takes
        // precedence over the server URL; an empty string means none.
        var imageUri = preferences.getString("local_avatar_uri", "").get()
        if (imageUri == "") {
            imageUri = profile?.profileImageUrl.orEmpty()
        }
        profileImage.setOnClickAction {
            bottomDialog.show()
        }

        // An empty URI is passed as null so loadProfileImage falls back to the placeholder
        // drawable.
        if (imageUri == "") {
            loadProfileImage(null)
        } else {
            loadProfileImage(imageUri)
        }
    }

    private fun setMenuItem(item: ItemProfileMenuButtonBinding, titleRes: Int, iconRes: Int, action: () -> Unit) {
        item.profileMenuButtonText.text = getString(titleRes)
        val drawable = ContextCompat.getDrawable(requireContext(), iconRes)
        item.profileMenuButtonIcon.setImageDrawable(drawable)
        item.profileMenuButton.setOnClickListener { action() }
    }

    internal fun setSubscriptionCards() {
        val checkBox = preferences.getBoolean("evtario_family_subscriber", false).get()
        val passCheckBox = preferences.getBoolean("has_active_subscription", false).get()
        // A missing profile or missing roles list counts as not an investor.
        val isInvestor = profile?.roles?.contains("crowd_investor") ?: false
        // When none of the three memberships applies, the cards are left as they were.
        if (checkBox || passCheckBox || isInvestor) {
            // Each card takes the inverse of its own flag, so a card is shown for a membership the
            // user has.
            binding.subscriptionCards.familyCard.setVisibleOrGone(!checkBox)
            binding.subscriptionCards.passCard.setVisibleOrGone(!passCheckBox)
            binding.subscriptionCards.investorCard.setVisibleOrGone(!isInvestor)
            binding.subscriptionCards.familyCard.setOnClickListener(ProfileActionClickListener(this, 1))

            binding.subscriptionCards.root.setVisibleOrGone(false)
        }
    }

    // open bottom dialog
    val bottomDialogLazy = lazy {
        val dialog = BottomSheetDialog(requireActivity())

        val sheetView = requireActivity().layoutInflater.inflate(R.layout.item_profile_image_dialog, null)
        // Each option asks MainActivity for the picture ("open_camera", "open_gallery"), waits
        // for it to upload it, and closes the sheet.
        sheetView.findViewById<View>(R.id.item_profile_image_dialog_take_photo).setOnClickAction(OpenCameraAction(this))
        sheetView.findViewById<View>(R.id.item_profile_image_dialog_open_gallery).setOnClickAction(OpenGalleryAction(this))
        sheetView.findViewById<View>(R.id.item_profile_image_dialog_cancel).setOnClickAction(DismissAction(this))

        dialog.setContentView(sheetView)

        dialog
    }
    private val bottomDialog: BottomSheetDialog by bottomDialogLazy

    /** The wait of the last attempt, which a cancelled camera or gallery leaves open. */
    private var avatarWait: Job? = null

    /**
     * Uploads the next picture that MainActivity hands over: the gallery's when [fromGallery], else
     * the camera's photo; the collectors end the wait after the upload, and a new attempt ends the
     * wait of the one before.
     */
    suspend fun observeAvatarChanging(fromGallery: Boolean) {
        val activity = requireActivity() as MainActivity
        avatarWait?.cancel()
        coroutineScope {
            avatarWait = coroutineContext.job
            if (fromGallery) {
                activity.avatarUris.collect(AvatarUriFilter(AvatarUriCollector(this@ProfileFragment, this)))
            } else {
                activity.avatarBitmaps.collect(AvatarBitmapFilter(AvatarBitmapCollector(this@ProfileFragment, this)))
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        analytics.trackScreen("Profile")
        uiScope.launch {
            mainViewModel.currentScreen.emit("profile")
        }

        // Fills the header from the stored profile JSON right away, before the network fetch in
        // getUserProfile returns.
        profile = preferences.getString("current app user", "").get().parseProfile()

        setLocalUserData()
        observeState()
        loadAndSetProfileData()
        // Pull-to-refresh reruns the whole setup, including the network profile fetch.
        binding.refreshLayout.setActions(::loadAndSetProfileData, marketAction, profileAction)
    }

    // Stores the photo in the gallery and uploads it as the new avatar
    suspend fun uploadNewImage(bitmap: Bitmap) {
        val context = requireContext()
        val stream = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.JPEG, 100, stream,
        )
        // insertImage writes the bitmap into the shared gallery and returns the new entry's URI as
        // a string; the timestamp keeps titles distinct.
        val imgUri =
            Uri.parse(
                MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    bitmap,
                    "Acme_${fileTimestampFormat.format(Date())}",
                    null,
                ),
            )
        val result = viewModel.uploadImageUri(imgUri)
        if (result.success) {
            // The local URI is remembered only after a successful upload, so a failed upload
            // leaves the previous avatar in place.
            preferences.getString("local_avatar_uri", "").set(imgUri.toString())
            // Asks the host to reopen the profile so the new avatar is shown.
            emitOpenProfile()
        } else {
            showErrorToast(this, getString(R.string.common_profile_select_avatar_error))
        }
    }

    /** Asks MainActivity for the screen of [action]; the screens of later issues are opened there. */
    private fun openScreen(action: String) {
        uiScope.launch { mainViewModel.navigationEvents.emit(action) }
    }

    /** Opens the friend referral with the user's code and the number of friends who came (ClickHandler's action 7). */
    fun openFriendReferral() {
        val code = friendReferral?.user?.referralToken
        // With no referral data, total is null and the bundle gets the string "null"; the
        // code may be null too.
        val total = friendReferral?.referrals?.size
        replaceFragment(FriendReferralFragment().apply {
            arguments = bundleOf(
                "arg_code" to code,
                "arg_total" to total.toString()
            )
        })
    }

    /** Opens the bonus eggs with the loaded egg points, as the notifications hand them on. */
    fun openBonusEggs() {
        val points = eggPoints?.points?.toInt() ?: 0
        replaceFragment(BonusEggsFragment().apply { arguments = bundleOf("arg_egg_points" to points) })
    }

    fun replaceFragment(newFragment: Fragment) {
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Added to the back stack, so Back returns to the profile screen.
        transaction.replace(R.id.main_content, newFragment, "").addToBackStack("")
        transaction.commit()
    }

    companion object {
        /** The profile's [replaceFragment], in the form the shared listeners call it. */
        fun replaceFragment(fragment: ProfileFragment, newFragment: Fragment) = fragment.replaceFragment(newFragment)

        const val defaultPosition = 0
    }
}
