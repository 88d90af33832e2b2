/*
 * Wraps the root of the recall_layout layout, a FrameLayout with no bound children, behind the
 * ViewBinding interface. inflate creates the view; bind only checks it for null and casts it.
 */
package app.recall.binding;

import app.ad.track.StringHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mobile.ui.recall.R;

public final class RecallLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  public RecallLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootLayout = rootView;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RecallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent must be non-null when attachToParent is true; inflating unattached keeps root the
    // layout's own view rather than the parent.
    View root = inflater.inflate(R.layout.recall_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecallLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only failure bind reports itself; a root that is
    // not a FrameLayout fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException(StringHelper.decode("",""));
    }

    return new RecallLayoutBinding((FrameLayout) rootView);
  }
}
