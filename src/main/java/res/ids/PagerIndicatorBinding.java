/*
 * Holds the adapter, pager, observer and listener of one binding; PageChangeListener reads its
 * adapter and pager.
 */
package res.ids;

import androidx.viewpager.widget.ViewPager;

public final class PagerIndicatorBinding extends ru.tinkoff.scrollingpagerindicator.a_2<ViewPager> {
    public h4.a_2 adapter;
    public IndicatorDataObserver observer;
    public PageChangeListener listener;
    public ViewPager pager;
}
