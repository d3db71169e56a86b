/*
 * Passes pager callbacks to a ScrollingPagerIndicator: c forwards a clamped scroll fraction, d
 * records whether the reported state is 0, and e resets dot count and position only while that
 * flag is set.
 */
package res.ids;

import androidx.viewpager.widget.ViewPager;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class PageChangeListener implements ViewPager.i_2 {
    public final PagerIndicatorBinding owner;
    public final ScrollingPagerIndicator indicator;
    public boolean idle;

    @Override
    public final void c(float position, int extraOffset) {
        // Calling getClass on owner throws NullPointerException when owner is null, before the
        // indicator is touched.
        this.owner.getClass();
        // Clamp the scroll fraction to [0, 1]
        float clampedOffset;
        // For example, -0.2 becomes 0, 1.5 becomes 1, and 0.4 passes through unchanged.
        if (position < 0.0F) {
            clampedOffset = 0.0F;
        } else if (position > 1.0F) {
            clampedOffset = 1.0F;
        } else {
            clampedOffset = position;
        }

        this.indicator.d(clampedOffset, extraOffset);
    }

    @Override
    public final void d(int state) {
        this.idle = state == 0;
    }

    @Override
    public final void e(int position) {
        // The flag starts true in the constructor, so e resyncs even before any d call; it takes
        // the position from owner.pager, not from its argument.
        if (this.idle) {
            int count = this.owner.adapter.c();
            this.indicator.setDotCount(count);
            this.indicator.setCurrentPosition(this.owner.pager.getCurrentItem());
        }
    }

    public PageChangeListener(PagerIndicatorBinding owner, ScrollingPagerIndicator indicator) {
        this.owner = owner;
        this.indicator = indicator;
        this.idle = true;
    }
}
