/*
 * Holds direct references to the fifteen child views of the list_item layout and to its root, so
 * callers can reach any child without searching the tree again. The inflate methods build the tree
 * from R.layout.list_item, attach it to a parent if asked, and pass the root to bind. bind looks
 * up each child by id in a fixed order and hands them, with the root cast to ConstraintLayout, to
 * the constructor. If any lookup fails, bind throws instead of returning a partly filled binding,
 * so an instance built by bind has every field set.
 */
package app.binding;

import app.ad.track.StringHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.mireto.mobile.ui.pwheel.R;

public final class ListItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot and getRootLayout both return this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final AppCompatImageView badgeIcon;

  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final AppCompatImageView playIcon;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * Typed as plain View, so whatever widget carries the divider id is accepted without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Stores the views exactly as given and does no lookup or null check of its own; bind is the
   * path that guarantees each view is present.
   */
  public ListItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final AppCompatCheckBox checkBox, @NonNull final ConstraintLayout contentLayout,
      @NonNull final FrameLayout frameLayout, @NonNull final AppCompatImageView arrowIcon,
      @NonNull final AppCompatImageView closeIcon, @NonNull final AppCompatImageView leftIcon,
      @NonNull final AppCompatImageView rightIcon, @NonNull final AppCompatImageView badgeIcon,
      @NonNull final AppCompatImageView thumbnail, @NonNull final AppCompatImageView playIcon,
      @NonNull final LottieAnimationView animationView, @NonNull final RecyclerView itemList,
      @NonNull final AppCompatTextView titleText, @NonNull final AppCompatTextView subtitleText,
      @NonNull final View divider) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.contentLayout = contentLayout;
    this.frameLayout = frameLayout;
    this.arrowIcon = arrowIcon;
    this.closeIcon = closeIcon;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.badgeIcon = badgeIcon;
    this.thumbnail = thumbnail;
    this.playIcon = playIcon;
    this.animationView = animationView;
    this.itemList = itemList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
  }

  /**
   * Returns the same object as getRoot, but typed as ConstraintLayout so callers can use
   * layout-specific methods without casting.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is not attached and gets no layout params from a container.
   */
  @NonNull
  public static ListItemBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent is still used here to build the
    // root's layout params, and attaching is left to the step below.
    final View root = inflater.inflate(R.layout.list_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was just attached.
    return bind(root);
  }

  /**
   * Searches the descendants of rootView for each expected id and returns a binding only when all
   * of them are found.
   */
  @NonNull
  public static ListItemBinding bind(@NonNull final View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the id just tried, so the
    // code after the block names the first missing view. For example, if the check box is found
    // but item_content_layout is not, id equals R.id.item_content_layout at the break, and the
    // later ids are never looked up.
    missingId: {
      id = R.id.item_check_box;
      // The result type is inferred from the variable, so a view that has this id but a different
      // class fails with a ClassCastException rather than taking the break.
      final AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.item_content_layout;
      final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.item_frame_layout;
      final FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.item_arrow_icon;
      final AppCompatImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.item_close_icon;
      final AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.item_left_icon;
      final AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.item_right_icon;
      final AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.item_badge_icon;
      final AppCompatImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.item_thumbnail;
      final AppCompatImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.item_play_icon;
      final AppCompatImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.item_animation_view;
      final LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.item_list;
      final RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.item_title_text;
      final AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.item_subtitle_text;
      final AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all fifteen children were found.
      id = R.id.item_divider;
      final View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, otherwise this cast throws a
      // ClassCastException.
      return new ListItemBinding((ConstraintLayout) rootView, checkBox, contentLayout, frameLayout, arrowIcon, closeIcon, leftIcon, rightIcon, badgeIcon, thumbnail, playIcon, animationView, itemList, titleText, subtitleText, divider);
    }
    // Turns the numeric id left by the break into its full resource name, so the error shows which
    // view is missing.
    final String missingId = rootView.getResources().getResourceName(id);
    // The message is the decoded prefix followed by the resource name, thrown as an unchecked
    // NullPointerException.
    throw new NullPointerException(StringHelper.decode("", "").concat(missingId));
  }
}
