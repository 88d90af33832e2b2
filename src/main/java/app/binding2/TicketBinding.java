/*
 * Binds a ticket card layout of eleven child views: six TextViews for start and end station and
 * time, price and type, plus a nested ConstraintLayout, a FrameLayout, an ImageView, a divider
 * View and a LinearLayout. inflate creates the tree from the layout resource and calls bind. bind
 * looks the children up by id in constructor order and returns a holder of final fields, or throws
 * a NullPointerException naming the first missing id. The constructor takes views that were
 * already found and stores them unchanged.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ad.track.Strings;
import neo.android.ctscroge.tjb.R;

public final class TicketBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A second ConstraintLayout found among the root's descendants; it is distinct from rootView,
   * which is the outer one.
   */
  @NonNull
  public final ConstraintLayout clTicket;

  @NonNull
  public final FrameLayout flTrainExpressRoot;

  @NonNull
  public final ImageView ivCollect;

  /**
   * Filled from the constructor parameter named line.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final TextView tvAircraftType;

  @NonNull
  public final TextView tvEndStation;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStartStation;

  @NonNull
  public final TextView tvStartTime;

  /**
   * Argument order must match the order in which bind passes the views. Several parameters share
   * the TextView type, so swapping two of them would still compile but put text in the wrong view.
   */
  public TicketBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clTicket,
      @NonNull FrameLayout flTrainExpressRoot, @NonNull ImageView ivCollect,
      @NonNull View line, @NonNull LinearLayout llPrice, @NonNull TextView tvAircraftType,
      @NonNull TextView tvEndStation, @NonNull TextView tvEndTime, @NonNull TextView tvPrice,
      @NonNull TextView tvStartStation, @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.clTicket = clTicket;
    this.flTrainExpressRoot = flTrainExpressRoot;
    this.ivCollect = ivCollect;
    this.divider = line;
    this.llPrice = llPrice;
    this.tvAircraftType = tvAircraftType;
    this.tvEndStation = tvEndStation;
    this.tvEndTime = tvEndTime;
    this.tvPrice = tvPrice;
    this.tvStartStation = tvStartStation;
    this.tvStartTime = tvStartTime;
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
  public static TicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params derived from parent;
    // attachToParent then decides whether addView runs.
    View root = inflater.inflate(R.layout.AAaaaaa9859, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.AA9z20zzzz;
      ConstraintLayout clTicket = ViewBindings.findChildViewById(rootView, id);
      if (clTicket == null) {
        break missingId;
      }

      id = R.id.AaaA754aa9a;
      FrameLayout flTrainExpressRoot = ViewBindings.findChildViewById(rootView, id);
      if (flTrainExpressRoot == null) {
        break missingId;
      }

      id = R.id.AgA869ggg9g;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      // The divider id is read from a different R class than every other lookup here, yet it must
      // still match a view inside this layout's tree for bind to succeed.
      id = com.bytedance.gromore.R.id.Bo821o7Booo;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.AyA344yyy9y;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.BB7ooo131oo;
      TextView tvAircraftType = ViewBindings.findChildViewById(rootView, id);
      if (tvAircraftType == null) {
        break missingId;
      }

      id = R.id.BBsss7s872s;
      TextView tvEndStation = ViewBindings.findChildViewById(rootView, id);
      if (tvEndStation == null) {
        break missingId;
      }

      id = R.id.BbBbb860bb7;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.BfB301f7fff;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.Bff7ff288fB;
      TextView tvStartStation = ViewBindings.findChildViewById(rootView, id);
      if (tvStartStation == null) {
        break missingId;
      }

      id = R.id.Bfff383Bff7;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. A miss at, say, the seventh lookup would
      // leave id set to the end-station constant and skip this line.
      return new TicketBinding((ConstraintLayout) rootView, clTicket, flTrainExpressRoot, ivCollect,
          divider, llPrice, tvAircraftType, tvEndStation, tvEndTime, tvPrice, tvStartStation,
          tvStartTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the result of Strings.decode followed by the resource name, so it names
    // exactly one missing view, the first in lookup order, even if several are absent.
    throw new NullPointerException(Strings.decode("",
        "").concat(missingId));
  }
}
