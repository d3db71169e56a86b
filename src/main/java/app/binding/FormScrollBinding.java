package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import ch.evtario.mobile.android.view.ErrorView;

import g4.a_2;

/**
 * Holds a scrolling menu-style form. getRoot returns rootScroll, the first constructor argument.
 */
public final class FormScrollBinding implements a_2 {

  @NonNull
  public final NestedScrollView rootScroll;

  /**
   * Several fields hold other binding objects rather than views, and their views are reached
   * through these objects.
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

  @NonNull
  public final MenuItemBinding eighthRow;

  @NonNull
  public final MenuItemBinding eleventhRow;

  @NonNull
  public final MenuItemBinding fifthRow;

  @NonNull
  public final MenuItemBinding firstRow;

  @NonNull
  public final MenuItemBinding fourthRow;

  @NonNull
  public final MenuItemBinding ninthRow;

  @NonNull
  public final MenuItemBinding secondRow;

  @NonNull
  public final MenuItemBinding seventhRow;

  @NonNull
  public final MenuItemBinding sixthRow;

  @NonNull
  public final MenuItemBinding tenthRow;

  @NonNull
  public final MenuItemBinding thirdRow;

  /**
   * There are nineteen positional arguments, eleven of them MenuItemBinding and three
   * ProfileMenuButtonBinding. firstRow to eleventhRow follow argument position, with headerRow and
   * summaryRow interleaved among them. Inserting or moving one argument shifts every later row of
   * the same type without a compile error.
   */
  public FormScrollBinding(@NonNull NestedScrollView rootScroll,
      @NonNull MenuItemBinding firstRow, @NonNull MenuItemBinding secondRow,
      @NonNull MenuItemBinding thirdRow, @NonNull MenuItemBinding fourthRow,
      @NonNull ProfileMenuButtonBinding headerRow, @NonNull MenuItemBinding fifthRow,
      @NonNull MenuItemBinding sixthRow, @NonNull MenuItemBinding seventhRow,
      @NonNull MenuItemBinding eighthRow, @NonNull MenuItemBinding ninthRow,
      @NonNull MenuItemBinding tenthRow, @NonNull ProfileMenuButtonBinding summaryRow,
      @NonNull MenuItemBinding eleventhRow, @NonNull ErrorView errorView,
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
    this.detailBinding = detailBinding;
    this.footerRow = footerRow;
    this.bottomBinding = bottomBinding;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootScroll;
  }

}
