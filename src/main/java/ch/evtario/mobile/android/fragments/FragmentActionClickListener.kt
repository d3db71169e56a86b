package ch.evtario.mobile.android.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.binding.TipsBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.ui.profile.DonationAdapter
import ch.evtario.mobile.android.utils.SortType
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_100_ASC
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_100_DESC
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_ASC
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_DESC
import ch.evtario.mobile.android.utils.ThirdLevelHeaderAdapter
import ch.evtario.mobile.android.view.SortingPanelView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import icons.SortIconHelper
import evtario.model.DonationInfo
import ahoy.ViewUtils

/**
 * One listener class serves several click targets. kind picks the branch and fixes the runtime
 * types of owner and data, so a mismatched pair throws ClassCastException on the first click.
 */
class FragmentActionClickListener(
    private val kind: Int,
    private val owner: Any?,
    private val data: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any kind not listed here falls through to the sorting panel branch, so an unknown kind
        // is handled as a sort tap.
        when (kind) {
            0 -> {
                val fragment = owner as PaymentFragment
                val bindings = data as TipsBinding
                // Kind 0 is the first tip card, with a tip value of 1.
                fragment.setNewCourierTipValue(bindings.tipsCard1, bindings.tipsText1, 1F)
            }

            1 -> {
                val supplier = owner as Supplier
                val fragment = data as ProducerDetailsFragment
                // Builds a URI such as "geo:47.3,8.5" from the supplier's latitude and longitude.
                val gmmIntentUri = Uri.parse("geo:" + supplier.lat + "," + supplier.lng)
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Limiting the intent to the Google Maps package makes startActivity throw
                // ActivityNotFoundException on devices without that app.
                mapIntent.setPackage("com.google.android.apps.maps")
                fragment.startActivity(mapIntent)
            }

            2 -> {
                val adapter = owner as DonationAdapter
                val donationInfo = data as DonationInfo
                // A donation with no social project passes 0 as the id.
                adapter.onDonateButtonClick(donationInfo.socialProject?.id ?: 0)
            }

            3 -> {
                val taxon = owner as Taxon?
                val adapter = data as ThirdLevelHeaderAdapter
                // A null taxon makes the tap a no-op. Otherwise the taxon is selected before the
                // dialog is dismissed.
                if (taxon != null) {
                    adapter.onTaxonSelected(taxon)
                    adapter.onSubtaxonDialogDismissed()
                }
            }

            else -> {
                val sortingPanel = owner as SortingPanelView
                val linearLayout = data as ViewGroup
                // Runs before this entry's label and icon are restyled below, so the restyle is
                // applied after whatever the refresh sets.
                sortingPanel.refreshSortIcons()
                // isClicked is always true, so every branch below reports its sort type to the
                // handler.
                val isClicked = true
                // The tapped layout must hold the icon at index 0 and the label at index 1, or
                // these casts throw.
                val image = linearLayout.getChildAt(0) as ImageView
                val text = linearLayout.getChildAt(1) as TextView
                text.setTextColor(
                    ContextCompat.getColor(
                        sortingPanel.context,
                        R.color.global_orange,
                    ),
                )
                val typeface = ResourcesCompat.getFont(
                    sortingPanel.context,
                    R.font.alata_regular,
                )
                text.typeface = typeface
                // Branches match on the layout's tag. A tag not listed only gets the orange label
                // and font, with no icon change and no handler call.
                when {
                    // SORT_RELEVANT
                    linearLayout.tag == "sort_relevant" -> {
                        ViewUtils.pulseImage(image)
                        if (isClicked) {
                            // With a null sortingHandler the icon still changes, but no handler is
                            // told about the sort.
                            sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_RELEVANT)
                        }
                        SortIconHelper.setSortIcon(
                            sortingPanel,
                            R.drawable.icon_sort_relevancy_on,
                            image,
                        )
                    }
                    // SORT_POPULAR
                    linearLayout.tag == "sort_popular" -> {
                        ViewUtils.pulseImage(image)
                        if (isClicked) {
                            sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_POPULAR)
                        }
                        SortIconHelper.setSortIcon(
                            sortingPanel,
                            R.drawable.ic_icon_favourites,
                            image,
                        )
                    }
                    // SORT_NEW
                    linearLayout.tag == "sort_new" -> {
                        ViewUtils.pulseImage(image)
                        if (isClicked) {
                            sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_NEW)
                        }
                        SortIconHelper.setSortIcon(
                            sortingPanel,
                            R.drawable.ic_icon_calendar,
                            image,
                        )
                    }
                    // SORT_CO2_ASC
                    linearLayout.tag == "sort_co2" -> {
                        ViewUtils.pulseImage(image)
                        if (isClicked) {
                            sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_CO2_ASC)
                        }
                        SortIconHelper.setSortIcon(
                            sortingPanel,
                            R.drawable.ic_icon_co2,
                            image,
                        )
                    }
                    // 1 - SORT_CHF_ASC
                    // 2 - SORT_CHF_DESC
                    linearLayout.tag == "sort_chf" -> {
                        // Price entries rotate the icon once for 500 ms instead of pulsing.
                        YoYo.with(Techniques.RotateIn).duration(500).repeat(0).playOn(image)
                        // DESC switches to ASC and ASC switches to DESC. Any other current sort,
                        // including a per-100 one, starts at ASC.
                        when (sortingPanel.sortType) {
                            SORT_CHF_DESC -> {
                                // SORT_CHF_ASC
                                sortingPanel.sortType = SORT_CHF_ASC
                                // Read back after the assignment, so the handler receives the new
                                // direction.
                                val sortType = sortingPanel.sortType
                                if (isClicked) {
                                    sortingPanel.sortingHandler?.onSortSelected(sortType)
                                }
                                SortIconHelper.setSortIcon(
                                    sortingPanel,
                                    R.drawable.ic_coin_gr_up_orange_svg,
                                    image,
                                )
                            }

                            SORT_CHF_ASC -> {
                                // SORT_CHF_DESC
                                sortingPanel.sortType = SORT_CHF_DESC
                                val sortType = sortingPanel.sortType
                                if (isClicked) {
                                    sortingPanel.sortingHandler?.onSortSelected(sortType)
                                }
                                SortIconHelper.setSortIcon(
                                    sortingPanel,
                                    R.drawable.ic_icon_coin_down,
                                    image,
                                )
                            }

                            else -> {
                                // SORT_CHF_ASC initial
                                if (isClicked) {
                                    sortingPanel.sortingHandler?.onSortSelected(SORT_CHF_ASC)
                                }
                                // Here the handler is called before sortType is stored, so a
                                // handler that reads the panel still sees the previous sort type.
                                sortingPanel.sortType = SORT_CHF_ASC
                                SortIconHelper.setSortIcon(
                                    sortingPanel,
                                    R.drawable.ic_coin_gr_up_orange_svg,
                                    image,
                                )
                            }
                        }
                    }

                    linearLayout.tag == "sort_chf100" -> {
                        // Rotate Animation
                        YoYo.with(Techniques.RotateIn).duration(500).repeat(0).playOn(image)
                        // From SORT_CHF_100_DESC the else branch restarts at SORT_CHF_100_ASC, so
                        // repeated taps alternate ASC, DESC, ASC. Coming from SORT_CHF_DESC also
                        // starts at SORT_CHF_100_ASC.
                        when (sortingPanel.sortType) {
                            SORT_CHF_DESC -> {
                                // 1	SORT_CHF_100_ASC
                                if (isClicked) {
                                    sortingPanel.sortingHandler?.onSortSelected(
                                        SORT_CHF_100_ASC,
                                    )
                                }
                                sortingPanel.sortType = SORT_CHF_100_ASC
                                SortIconHelper.setSortIcon(
                                    sortingPanel,
                                    R.drawable.ic_icon_coin_gr_up,
                                    image,
                                )
                            }

                            SORT_CHF_100_ASC -> {
                                if (isClicked) {
                                    sortingPanel.sortingHandler?.onSortSelected(
                                        SORT_CHF_100_DESC,
                                    )
                                }
                                // 2	SORT_CHF_100_DESC
                                sortingPanel.sortType = SORT_CHF_100_DESC
                                SortIconHelper.setSortIcon(
                                    sortingPanel,
                                    R.drawable.ic_icon_coin_gr_down,
                                    image,
                                )
                            }

                            else -> {
                                // SORT_CHF_100_ASC initial
                                if (isClicked) {
                                    sortingPanel.sortingHandler?.onSortSelected(
                                        SORT_CHF_100_ASC,
                                    )
                                }
                                sortingPanel.sortType = SORT_CHF_100_ASC
                                SortIconHelper.setSortIcon(
                                    sortingPanel,
                                    R.drawable.ic_icon_coin_gr_up,
                                    image,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
