/*
 * Keeps direct references to the views of one layout: a LinearLayout root, a nested
 * DeliveryBenefitBinding header, a LoadingButton and a RecyclerView. It exposes the root through
 * the ViewBinding contract.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class ActionListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DeliveryBenefitBinding header;

  @NonNull
  public final LoadingButton actionButton;

  @NonNull
  public final RecyclerView list;

  public ActionListBinding(@NonNull LinearLayout rootView, @NonNull DeliveryBenefitBinding header,
      @NonNull LoadingButton actionButton, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.header = header;
    this.actionButton = actionButton;
    this.list = list;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
