package ch.evtario.mobile.android.ui.discovery;

import android.view.View;

import ch.evtario.mobile.android.api.Taxon;

import kotlin.Pair;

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
    DiscoveryFragment fragment= this.fragment;
    // No work runs inline here. The setOffersBlock coroutine body is built with fragment, pair and
    // taxon, then passed along with fragment.coroutineScope.
    kotlinx.coroutines.g_2.b(fragment.coroutineScope, null, null, new DiscoveryFragment$setOffersBlock$1$1$1(fragment, pair, taxon, null), 3);
  }
}
