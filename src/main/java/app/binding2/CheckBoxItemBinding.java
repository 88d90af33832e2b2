/*
 * Binds a check-box row layout. inflate builds the view tree and hands it to bind. bind finds the
 * CheckBox and the TextView by id under the root and wraps them, with the root, in a holder of
 * final fields. The constructor does no lookup, so callers that already hold the three views can
 * use it directly. bind returns a binding only if the root is a RelativeLayout and both children
 * are present; otherwise it throws rather than returning a partial binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ad.track.Strings;
import neo.android.ctscroge.tjb.R;

public final class CheckBoxItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView tvName;

  public CheckBoxItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cb,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.checkBox = cb;
    this.tvName = name;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same object as getRootLayout, typed as View to satisfy ViewBinding.
    return rootView;
  }

  @NonNull
  public static CheckBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent supply layout params, while
    // the add is left to the lines below. If attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.AAjj9516jjj, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.A9l313lllAl;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.AyyyyA9829y;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new CheckBoxItemBinding((RelativeLayout) rootView, checkBox, tvName);
    }
    // This is reached only by a break, and id still holds the lookup that returned null. For
    // example, if the CheckBox is found but the TextView is not, the second constant is the name
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(Strings.decode("",
        "").concat(missingId));
  }
}
