/*
 * Opens the offers catalog when a taxon is clicked. The fragment, the pair and the taxon given to
 * the constructor are all passed to openOffersCatalog. That call runs inside a coroutine launched
 * on the fragment's scope.
 */
package ch.evtario.mobile.android.ui.discovery;

import android.view.View;

import ch.evtario.mobile.android.api.Taxon;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class TaxonClickListener implements View.OnClickListener {
  public TaxonClickListener(DiscoveryFragment fragment, Pair pair, Taxon taxon) {
    this.fragment= fragment;
    this.pair= pair;
    this.taxon= taxon;
  }

  public final DiscoveryFragment fragment;
  public final Pair pair;
  public final Taxon taxon;

  @Override
  public final void onClick(View view) {
    // CoroutineStart.DEFAULT schedules the coroutine right away, and onClick returns without
    // waiting for the catalog to open.
    DiscoveryFragment fragment= this.fragment;
    // No work runs inline here. The offers catalog is opened in a coroutine launched on
    // fragment.coroutineScope.
    kotlinx.coroutines.BuildersKt.launch(fragment.getCoroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
        (scope, continuation) -> OffersCatalogOpenerKt.openOffersCatalog(fragment, pair, taxon, continuation));
  }
}
