/*
 * Builds a HomeScreenBinding for the fragment_discovery layout by hand, with the same signature as
 * an inflate function so it can be passed wherever one taking (inflater, parent, attach) is
 * expected. The root is inflated detached and attached on request. Every view the binding needs is
 * then looked up by ID through required, which throws on the first missing one. Header views are
 * searched inside the header layout and grouped into a ContentPanelBinding, which is nested into
 * the screen binding.
 */
package ch.evtario.mobile.android.ui.discovery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.binding.ContentPanelBinding
import app.binding.HomeScreenBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.EvtarioPassBanner
import ch.evtario.mobile.android.view.LoadingButton
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

object DiscoveryBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, HomeScreenBinding> {
    override fun invoke(inflater: LayoutInflater, viewGroup: ViewGroup?, attachToRoot: Boolean): HomeScreenBinding {
        // Inflating with attach false returns the layout root itself rather than the parent, while
        // the parent still supplies layout params; attaching is done separately below.
        val root = inflater.inflate(R.layout.fragment_discovery, viewGroup, false)
        if (attachToRoot) {
            // attachToRoot true requires a non-null parent, else the !! throws.
            viewGroup!!.addView(root)
        }

        // Views are looked up in layout order; the first missing one is reported
        val bannerLinear = root.required<LinearLayout>(R.id.banner_linear)
        val bannerViewPager = root.required<ViewPager>(R.id.banner_view_pager)
        // Results that are not kept are still looked up so that a layout lacking that view fails
        // here rather than later.
        root.required<AppBarLayout>(R.id.discovery_appbar)
        val catalogLayout = root.required<RelativeLayout>(R.id.discovery_catalog_layout)
        root.required<AppCompatTextView>(R.id.discovery_catalog_title)
        root.required<CollapsingToolbarLayout>(R.id.discovery_collapsing)
        root.required<ConstraintLayout>(R.id.discovery_constraint)
        val evtarioPassBanner = root.required<EvtarioPassBanner>(R.id.discovery_evtario_pass_banner)
        val favoritesRecycler = root.required<RecyclerView>(R.id.discovery_favorites_recycler)
        root.required<AppCompatTextView>(R.id.discovery_favorites_title)
        val favouritesLayout = root.required<RelativeLayout>(R.id.discovery_favourites_layout)
        val headerLayout = root.required<View>(R.id.discovery_header_layout)

        // These IDs are resolved within the header subtree only, so a view with the same ID
        // elsewhere under the root is not picked up.
        val creditFrame = headerLayout.required<LinearLayout>(R.id.discovery_credit_frame)
        val eggsFrame = headerLayout.required<LinearLayout>(R.id.discovery_eggs_frame)
        val headerBalance = headerLayout.required<AppCompatTextView>(R.id.discovery_header_balance)
        val headerEggs = headerLayout.required<AppCompatTextView>(R.id.discovery_header_eggs)
        headerLayout.required<ImageView>(R.id.repeat_order_background)
        headerLayout.required<ImageView>(R.id.repeat_order_border)
        val repeatOrderButton = headerLayout.required<ImageView>(R.id.repeat_order_button)
        val repeatOrderText = headerLayout.required<ImageView>(R.id.repeat_order_text)
        // The header root must be a ConstraintLayout or this cast throws a ClassCastException.
        val header = ContentPanelBinding(headerLayout as ConstraintLayout, creditFrame, eggsFrame,
            headerBalance, headerEggs, repeatOrderButton, repeatOrderText)

        val mainContent = root.required<LinearLayout>(R.id.discovery_main_content)
        // The inflated root itself must be a CoordinatorLayout; it is passed as the binding's
        // first constructor argument.
        val coordinator = root as CoordinatorLayout
        root.required<NestedScrollView>(R.id.discovery_nested)
        val offersLayout = root.required<RelativeLayout>(R.id.discovery_offers_layout)
        val offersMoreButton = root.required<LoadingButton>(R.id.discovery_offers_more_button)
        val offersRecycler = root.required<RecyclerView>(R.id.discovery_offers_recycler)
        root.required<AppCompatTextView>(R.id.discovery_offers_title)
        val ordersLayout = root.required<RelativeLayout>(R.id.discovery_orders_layout)
        val ordersRecycler = root.required<RecyclerView>(R.id.discovery_orders_recycler)
        root.required<AppCompatTextView>(R.id.discovery_orders_title)
        val trackingFragment = root.required<FragmentContainerView>(R.id.discovery_tracking_fragment)
        val video = root.required<VideoView>(R.id.discovery_video)
        val videoSubtitle = root.required<AppCompatTextView>(R.id.discovery_video_subtitle)
        val videoTitle = root.required<AppCompatTextView>(R.id.discovery_video_title)
        val indicator = root.required<ScrollingPagerIndicator>(R.id.indicator)
        val mapFrame = root.required<FrameLayout>(R.id.map_frame)

        // Arguments are positional and several share a type, such as the RelativeLayout,
        // RecyclerView and AppCompatTextView views, so reordering them still compiles but binds
        // the wrong views.
        return HomeScreenBinding(coordinator, bannerLinear, bannerViewPager, catalogLayout,
            evtarioPassBanner, favoritesRecycler, favouritesLayout, header, mainContent,
            offersLayout, offersMoreButton, offersRecycler, ordersLayout, ordersRecycler,
            trackingFragment, video, videoSubtitle, videoTitle,
            indicator, mapFrame)
    }

    /**
     * A missing view throws with the full resource name, e.g. "Missing required view with ID:
     * ch.evtario.mobile.android:id/indicator"; a view of another type fails the cast instead.
     */
    private inline fun <reified T : View> View.required(@IdRes id: Int): T =
        ViewBindings.findChildViewById<View>(this, id) as T? ?: throw NullPointerException(
            "Missing required view with ID: ${resources.getResourceName(id)}"
        )
}
