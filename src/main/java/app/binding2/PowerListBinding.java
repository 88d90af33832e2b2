/*
 * Binds a power list layout with two TextViews, an ImageView, a RecyclerView and a plain top View.
 * inflate produces the tree and delegates to bind. bind resolves the five children by id in field
 * order and packs them, with the ConstraintLayout root, into final fields. A missing child stops
 * the lookups and raises a NullPointerException naming that child's resource. The root's type is
 * checked only by the cast at the end.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import neo.android.ctscroge.tjb.R;

public final class PowerListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The lookup result is cast to TextView on assignment, so a view of another type at that id
   * throws ClassCastException instead of taking the break.
   */
  @NonNull
  public final TextView btnPowerList;

  @NonNull
  public final ImageView ivNoList;

  @NonNull
  public final RecyclerView rvPowerList;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewTop;

  public PowerListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnPowerList,
      @NonNull ImageView ivNoList, @NonNull RecyclerView rvPowerList, @NonNull TextView tvTitle,
      @NonNull View viewTop) {
    this.rootView = rootView;
    this.btnPowerList = btnPowerList;
    this.ivNoList = ivNoList;
    this.rvPowerList = rvPowerList;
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
  public static PowerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PowerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; the actual add happens below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.AA9795lllll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PowerListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.A9A201ggggg;
      TextView btnPowerList = ViewBindings.findChildViewById(rootView, id);
      if (btnPowerList == null) {
        break missingId;
      }

      id = R.id.Amm9Ammm748;
      ImageView ivNoList = ViewBindings.findChildViewById(rootView, id);
      if (ivNoList == null) {
        break missingId;
      }

      id = R.id.B723sB7ssss;
      RecyclerView rvPowerList = ViewBindings.findChildViewById(rootView, id);
      if (rvPowerList == null) {
        break missingId;
      }

      // The title and top-view ids are shared with LineCollectionBinding and SettingsBinding.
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

      return new PowerListBinding((ConstraintLayout) rootView, btnPowerList, ivNoList, rvPowerList,
          tvTitle, viewTop);
    }
    // id holds the last constant assigned before the break. For example, with the button, image
    // and list found but no title, it names the title id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
