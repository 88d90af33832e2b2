/*
 * Binds a layout whose root is itself the ad FrameLayout, so one view object serves as both the
 * root and the ad container. A caller gets an instance either from inflate, which builds the
 * layout and may attach it to a parent, or from bind on a view that is already inflated.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.ad.track.StringHelper;

import neo.android.ctscroge.tjb.R;

public final class ExtraAdBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Always the same object as rootView, because bind passes the root view for both constructor
   * arguments.
   */
  @NonNull
  public final FrameLayout extraLaunchAd;

  public ExtraAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flExtraLaunchAd) {
    this.rootView = rootView;
    this.extraLaunchAd = flExtraLaunchAd;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtraAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtraAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching is done below so that bind
    // always receives the new root.
    View root = inflater.inflate(R.layout.A557gggA9gg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtraAdBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException(StringHelper.decode("", ""));
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    FrameLayout flExtraLaunchAd = (FrameLayout) rootView;

    return new ExtraAdBinding(flExtraLaunchAd, flExtraLaunchAd);
  }
}
