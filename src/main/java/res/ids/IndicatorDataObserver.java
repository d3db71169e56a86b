/*
 * Sends data-set notifications on to a ScrollingPagerIndicator: a change and an invalidation both
 * end in the same call to the indicator's reattach.
 */
package res.ids;

import android.database.DataSetObserver;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class IndicatorDataObserver extends DataSetObserver {
    public final ScrollingPagerIndicator indicator;

    @Override
    public final void onChanged() {
        this.indicator.reattach();
    }

    @Override
    public final void onInvalidated() {
        this.onChanged();
    }

    public IndicatorDataObserver(ScrollingPagerIndicator indicator) {
        super();
        this.indicator = indicator;
    }
}
