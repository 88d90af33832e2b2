/*
 * Binds the section_header layout. inflate builds the view tree and passes its root to bind, which
 * looks up the left icon, the right icon and the title text by id and stores them, with the root,
 * in final fields. A missing view makes bind throw, naming the first id it could not find, instead
 * of returning a binding with gaps.
 */
package app.binding;

import app.ad.track.StringHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mireto.mobile.ui.pwheel.R;

public final class SectionHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final AppCompatTextView titleText;

  public SectionHeaderBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final AppCompatImageView leftIcon, @NonNull final AppCompatImageView rightIcon,
      @NonNull final AppCompatTextView titleText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
  }

  /**
   * Returns the same object as getRoot, typed as ConstraintLayout.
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

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attaching is never done by the inflater; parent only supplies layout params, and the check
    // below performs any attach.
    final View root = inflater.inflate(R.layout.section_header, parent, false);
    // A true attachToParent needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionHeaderBinding bind(@NonNull final View rootView) {
    int id;
    // A break leaves id set to the lookup that failed. If the right icon is missing, id is
    // R.id.header_right_icon and the title is never searched for.
    missingId: {
      id = R.id.header_left_icon;
      final AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.header_right_icon;
      final AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.header_title_text;
      final AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a ConstraintLayout.
      return new SectionHeaderBinding((ConstraintLayout) rootView, leftIcon, rightIcon, titleText);
    }
    // The error message ends with the resource name of the first missing view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringHelper.decode("", "").concat(missingId));
  }
}
