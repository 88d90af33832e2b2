/*
 * Binds a settings layout: a logo image, a RecyclerView, two title TextViews and a top View under
 * a ConstraintLayout root. inflate builds the tree and passes it to bind. bind resolves the five
 * children by id in field order and returns a holder of final references, or throws a
 * NullPointerException naming the first id not found. getRoot and getRootLayout return the same
 * root under different static types.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import neo.android.ctscroge.tjb.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Because the field is typed as the AppCompat widget, the view at that id must be an
   * AppCompatImageView or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivSettingsLogo;

  @NonNull
  public final RecyclerView rvSettings;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final TextView tvTitleTop;

  @NonNull
  public final View viewTop;

  public SettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivSettingsLogo, @NonNull RecyclerView rvSettings,
      @NonNull AppCompatTextView tvTitle, @NonNull TextView tvTitleTop, @NonNull View viewTop) {
    this.rootView = rootView;
    this.ivSettingsLogo = ivSettingsLogo;
    this.rvSettings = rvSettings;
    this.tvTitle = tvTitle;
    this.tvTitleTop = tvTitleTop;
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
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the caller to add the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.AA9z20zzzz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.AwwA485w9ww;
      AppCompatImageView ivSettingsLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingsLogo == null) {
        break missingId;
      }

      id = R.id.B7B436fffff;
      RecyclerView rvSettings = ViewBindings.findChildViewById(rootView, id);
      if (rvSettings == null) {
        break missingId;
      }

      // This id is shared with the title lookups in LineCollectionBinding and PowerListBinding,
      // but here the view must be an AppCompatTextView rather than any TextView.
      id = R.id.IIoo9o792oo;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // tvTitleTop uses its own id, distinct from tvTitle, so the layout must carry both.
      id = R.id.IIqqqqq5699;
      TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTop == null) {
        break missingId;
      }

      id = R.id.Id429dI9ddd;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      return new SettingsBinding((ConstraintLayout) rootView, ivSettingsLogo, rvSettings, tvTitle,
          tvTitleTop, viewTop);
    }
    // getResourceName turns the failing numeric id into its full resource name for the message; it
    // throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
