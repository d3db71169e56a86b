/*
 * Binds an inflated MaterialCardView menu button. bind casts the root, looks up the icon and the
 * title by id, throws if either is missing and builds the binding. Extra getters return the same
 * three views under other names.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.R;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileMenuButtonBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatTextView title;

  public ProfileMenuButtonBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull ImageView icon, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The card, its icon and its title under the names the profile hub's big buttons read. */
  @NonNull
  public MaterialCardView getProfileBigButton() { return card; }

  @NonNull
  public ImageView getProfileBigButtonIcon() { return icon; }

  @NonNull
  public AppCompatTextView getProfileBigButtonText() { return title; }

  @NonNull
  public static ProfileMenuButtonBinding bind(@NonNull View rootView) {
    // The cast runs first, so a root of the wrong type fails with ClassCastException before any
    // lookup. card is the very object later stored as rootView.
    MaterialCardView card = (MaterialCardView) rootView;

    // Looks up the child view with the given id, null if it is missing
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.profile_menu_button_icon);
    // The icon is checked before the title, so when both are missing the message names
    // profile_menu_button_icon.
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.profile_menu_button_icon)));
    }

    // The lookup searches only the root's children and their descendants, never the root itself.
    // Its generic result is cast to AppCompatTextView at this assignment.
    AppCompatTextView title = ViewBindings.findChildViewById(rootView,
        R.id.profile_menu_button_title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.profile_menu_button_title)));
    }

    // rootView is cast again and passed alongside card, so both fields refer to the same
    // MaterialCardView.
    return new ProfileMenuButtonBinding((MaterialCardView) rootView, card, icon, title);
  }
}
