/*
 * Binds a list layout made of a RecyclerView, a title TextView and a top View. inflate creates the
 * tree and passes it to bind, which looks each child up by id and returns a holder of final
 * references. Lookups run in the order list, title, top view and stop at the first miss, which is
 * then reported by resource name in a NullPointerException. The root must be a ConstraintLayout,
 * since bind casts it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import neo.android.ctscroge.tjb.R;

public final class LineCollectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvLineCollection;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewTop;

  public LineCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvLineCollection, @NonNull TextView tvTitle, @NonNull View viewTop) {
    this.rootView = rootView;
    this.rvLineCollection = rvLineCollection;
    this.tvTitle = tvTitle;
    this.viewTop = viewTop;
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
  public static LineCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.AA401vvvvv9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineCollectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.B699b7bbbBb;
      RecyclerView rvLineCollection = ViewBindings.findChildViewById(rootView, id);
      if (rvLineCollection == null) {
        break missingId;
      }

      // The title and top-view ids are the same constants that PowerListBinding and
      // SettingsBinding use for their own title and top view.
      id = R.id.IIoo9o792oo;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.Id429dI9ddd;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even after all
      // three children were found.
      return new LineCollectionBinding((ConstraintLayout) rootView, rvLineCollection, tvTitle,
          viewTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
