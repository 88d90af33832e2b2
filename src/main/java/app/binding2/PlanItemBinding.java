/*
 * Binds a plan entry layout holding an ImageView, a nested RecyclerView and a TextView. inflate
 * builds the tree, optionally adds it to parent, and delegates to bind. bind looks the three
 * children up by id in that order and stops at the first one that is absent. It either returns a
 * holder with the ConstraintLayout root or throws a NullPointerException naming the missing id.
 * The fields are final, so a binding always points at the views it was built with.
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

import app.ad.track.Strings;
import neo.android.ctscroge.tjb.R;

public final class PlanItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeleteItem;

  @NonNull
  public final RecyclerView rvPlan;

  @NonNull
  public final TextView tvPlan;

  /**
   * The parameters ivDelItem and rv land in ivDeleteItem and rvPlan; no lookup or null check is
   * done here.
   */
  public PlanItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDelItem,
      @NonNull RecyclerView rv, @NonNull TextView tvPlan) {
    this.rootView = rootView;
    this.ivDeleteItem = ivDelItem;
    this.rvPlan = rv;
    this.tvPlan = tvPlan;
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
  public static PlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.AAp9p274ppp, parent, false);
    // addView runs after inflation, so passing attachToParent as true requires a non-null parent
    // or this line throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.Aj532A9jjjj;
      ImageView ivDeleteItem = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteItem == null) {
        break missingId;
      }

      id = R.id.B28o7oooBo;
      RecyclerView rvPlan = ViewBindings.findChildViewById(rootView, id);
      if (rvPlan == null) {
        break missingId;
      }

      id = R.id.BeeB3057eee;
      TextView tvPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan == null) {
        break missingId;
      }

      return new PlanItemBinding((ConstraintLayout) rootView, ivDeleteItem, rvPlan, tvPlan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message prefix comes from Strings.decode, and the resource name of the failed id is
    // appended to it.
    throw new NullPointerException(Strings.decode("",
        "").concat(missingId));
  }
}
