/*
 * Bundles the views of a screen whose root is a CoordinatorLayout. These include a view pager with
 * its page indicator, three recycler lists, and header, bottom, panel and empty-state layouts.
 * There are also a loading button, a fragment container, a video view, two texts, a pass banner
 * and a nested binding for an included content panel. The constructor takes all references at once
 * and stores each in a final field. getRoot returns the coordinator, so the whole screen is
 * attached as one view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ch.evtario.mobile.android.view.EvtarioPassBanner;
import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class HomeScreenBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final EvtarioPassBanner passBanner;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final RelativeLayout bottomLayout;

    /**
     * This field is a nested binding object rather than a view, so the included panel's views are
     * reached through it instead of through fields here.
     */
    @NonNull
    public final ContentPanelBinding contentInclude;

    @NonNull
    public final LinearLayout footer;

    @NonNull
    public final RelativeLayout panel;

    @NonNull
    public final LoadingButton button;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final RecyclerView thirdList;

    /**
     * FragmentContainerView hosts fragments, so what it shows is changed through a fragment
     * manager rather than by editing this view directly.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final VideoView video;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * Nothing in this class links the indicator to pager; code using the binding has to connect
     * the two for the indicator to follow page changes.
     */
    @NonNull
    public final ScrollingPagerIndicator pagerIndicator;

    @NonNull
    public final FrameLayout frame;

    /**
     * The twenty arguments include three RecyclerView parameters (list, secondList, thirdList) and
     * four RelativeLayout parameters. Swapping two of the same type still compiles, so argument
     * order is what keeps each field pointing at the right view.
     */
    public HomeScreenBinding(
        @NonNull CoordinatorLayout root,
        @NonNull LinearLayout container,
        @NonNull ViewPager pager,
        @NonNull RelativeLayout headerLayout,
        @NonNull EvtarioPassBanner passBanner,
        @NonNull RecyclerView list,
        @NonNull RelativeLayout bottomLayout,
        @NonNull ContentPanelBinding contentInclude,
        @NonNull LinearLayout footer,
        @NonNull RelativeLayout panel,
        @NonNull LoadingButton button,
        @NonNull RecyclerView secondList,
        @NonNull RelativeLayout emptyLayout,
        @NonNull RecyclerView thirdList,
        @NonNull FragmentContainerView fragmentContainer,
        @NonNull VideoView video,
        @NonNull AppCompatTextView titleText,
        @NonNull AppCompatTextView subtitleText,
        @NonNull ScrollingPagerIndicator pagerIndicator,
        @NonNull FrameLayout frame
    ) {
        this.root = root;
        this.container = container;
        this.pager = pager;
        this.headerLayout = headerLayout;
        this.passBanner = passBanner;
        this.list = list;
        this.bottomLayout = bottomLayout;
        this.contentInclude = contentInclude;
        this.footer = footer;
        this.panel = panel;
        this.button = button;
        this.secondList = secondList;
        this.emptyLayout = emptyLayout;
        this.thirdList = thirdList;
        this.fragmentContainer = fragmentContainer;
        this.video = video;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.pagerIndicator = pagerIndicator;
        this.frame = frame;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the CoordinatorLayout rather than container, so the coordinator's children all
        // come along when the screen is attached.
        return root;
    }

}
