/*
 * Binds a scrolling form made mostly of nested bindings: eleven ItemProfileMenuButtonBinding rows,
 * three ProfileMenuButtonBinding rows, a DetailBinding and a CardGroupBinding, plus an ErrorView
 * and a LinearLayout. Nested bindings are stored whole, so callers reach a row's views through
 * that row's own fields rather than through this class. The constructor stores each argument once,
 * and getRoot returns rootScroll.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import ch.evtario.mobile.android.view.ErrorView;

import androidx.viewbinding.ViewBinding;

import databinding.ItemProfileMenuButtonBinding;

public final class FormScrollBinding implements ViewBinding {

  @NonNull
  public final NestedScrollView rootScroll;

  /**
   * ProfileMenuButtonBinding resolves in this package, while ItemProfileMenuButtonBinding comes
   * from the databinding import. Because the two types are distinct, headerRow, summaryRow and
   * footerRow cannot be passed where an item row is expected, or the reverse.
   */
  @NonNull
  public final ProfileMenuButtonBinding footerRow;

  @NonNull
  public final ProfileMenuButtonBinding headerRow;

  @NonNull
  public final ProfileMenuButtonBinding summaryRow;

  @NonNull
  public final CardGroupBinding bottomBinding;

  @NonNull
  public final DetailBinding detailBinding;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The row fields are declared in alphabetical order of name. The argument list, not this
   * declaration order, decides which row each field holds.
   */
  @NonNull
  public final ItemProfileMenuButtonBinding eighthRow;

  @NonNull
  public final ItemProfileMenuButtonBinding eleventhRow;

  @NonNull
  public final ItemProfileMenuButtonBinding fifthRow;

  @NonNull
  public final ItemProfileMenuButtonBinding firstRow;

  @NonNull
  public final ItemProfileMenuButtonBinding fourthRow;

  @NonNull
  public final ItemProfileMenuButtonBinding ninthRow;

  @NonNull
  public final ItemProfileMenuButtonBinding secondRow;

  @NonNull
  public final ItemProfileMenuButtonBinding seventhRow;

  @NonNull
  public final ItemProfileMenuButtonBinding sixthRow;

  @NonNull
  public final ItemProfileMenuButtonBinding tenthRow;

  @NonNull
  public final ItemProfileMenuButtonBinding thirdRow;

  /**
   * There are nineteen positional arguments, eleven of them ItemProfileMenuButtonBinding and three
   * ProfileMenuButtonBinding. firstRow to eleventhRow follow argument position, with headerRow and
   * summaryRow interleaved among them. Inserting or moving one argument shifts every later row of
   * the same type without a compile error.
   */
  public FormScrollBinding(@NonNull NestedScrollView rootScroll,
      @NonNull ItemProfileMenuButtonBinding firstRow, @NonNull ItemProfileMenuButtonBinding secondRow,
      @NonNull ItemProfileMenuButtonBinding thirdRow, @NonNull ItemProfileMenuButtonBinding fourthRow,
      @NonNull ProfileMenuButtonBinding headerRow, @NonNull ItemProfileMenuButtonBinding fifthRow,
      @NonNull ItemProfileMenuButtonBinding sixthRow, @NonNull ItemProfileMenuButtonBinding seventhRow,
      @NonNull ItemProfileMenuButtonBinding eighthRow, @NonNull ItemProfileMenuButtonBinding ninthRow,
      @NonNull ItemProfileMenuButtonBinding tenthRow, @NonNull ProfileMenuButtonBinding summaryRow,
      @NonNull ItemProfileMenuButtonBinding eleventhRow, @NonNull ErrorView errorView,
      @NonNull LinearLayout contentLayout, @NonNull DetailBinding detailBinding,
      @NonNull ProfileMenuButtonBinding footerRow, @NonNull CardGroupBinding bottomBinding) {
    this.rootScroll = rootScroll;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.headerRow = headerRow;
    this.fifthRow = fifthRow;
    this.sixthRow = sixthRow;
    this.seventhRow = seventhRow;
    this.eighthRow = eighthRow;
    this.ninthRow = ninthRow;
    this.tenthRow = tenthRow;
    this.summaryRow = summaryRow;
    this.eleventhRow = eleventhRow;
    this.errorView = errorView;
    this.contentLayout = contentLayout;
    // footerRow is the eighteenth argument, after errorView, contentLayout and detailBinding. It
    // sits outside the numbered sequence even though it shares headerRow's and summaryRow's type,
    // so those three can be exchanged silently too.
    this.detailBinding = detailBinding;
    this.footerRow = footerRow;
    this.bottomBinding = bottomBinding;
  }

  /**
   * Returns the NestedScrollView passed first. Nested bindings are reached through their fields,
   * not through this root.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootScroll;
  }

}
