/*
 * Wraps a layout whose root is a ConstraintLayout with no bound children, so binding is only a
 * cast of the root view. Callers either inflate the layout through one of the inflate overloads or
 * hand an existing view to bind, then reach it through getRoot or getRootLayout.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ad.track.StringHelper;

import neo.android.ctscroge.tjb.R;

public final class ContainerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ContainerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without adding
    // the view; when attachToParent is true the view is added here instead, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.A9A201ggggg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException(StringHelper.decode("", ""));
    }

    // If the inflated root is not a ConstraintLayout this cast throws ClassCastException.
    return new ContainerBinding((ConstraintLayout) rootView);
  }
}
