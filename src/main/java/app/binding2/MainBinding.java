/*
 * Binds the main screen layout: a guide frame, a tab bar, a draggable customer service image, a
 * mask view over the tabs and a ViewPager2. inflate builds the layout and may attach it to a
 * parent before passing the root to bind. bind checks each required child in a fixed order and
 * either returns a binding holding all five, or throws a NullPointerException naming the first id
 * it could not find.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.animation2.DraggableImageView;
import com.google.android.material.tabs.TabLayout;

import neo.android.ctscroge.tjb.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout homeGuideRoot;

  @NonNull
  public final TabLayout tabMain;

  @NonNull
  public final DraggableImageView customerServiceText;

  @NonNull
  public final View tabMainMask;

  @NonNull
  public final ViewPager2 mainPager;

  public MainBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flHomeGuideRoot,
      @NonNull TabLayout tabMain, @NonNull DraggableImageView tvMainCustomerService,
      @NonNull View vTabMainMask, @NonNull ViewPager2 vpMain) {
    this.rootView = rootView;
    this.homeGuideRoot = flHomeGuideRoot;
    this.tabMain = tabMain;
    this.customerServiceText = tvMainCustomerService;
    this.tabMainMask = vTabMainMask;
    this.mainPager = vpMain;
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
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when present, only supplies layout parameters; attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.A746yAyyyy9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Set only on a failed lookup, just before the break, so after the labeled block it holds the
    // id of the first view that was missing.
    int id;
    missingId: {
      // Lookups run in this order, so if both the guide root and the tab bar are missing, only the
      // guide root's id is reported.
      FrameLayout flHomeGuideRoot = ViewBindings.findChildViewById(rootView, R.id.Aa9534aaaaA);
      if (flHomeGuideRoot == null) {
        id = R.id.Aa9534aaaaA;
        break missingId;
      }

      TabLayout tabMain = ViewBindings.findChildViewById(rootView, R.id.B7eeeeB820e);
      if (tabMain == null) {
        id = R.id.B7eeeeB820e;
        break missingId;
      }

      DraggableImageView tvMainCustomerService = ViewBindings.findChildViewById(rootView, R.id.Bd751dddd7B);
      if (tvMainCustomerService == null) {
        id = R.id.Bd751dddd7B;
        break missingId;
      }

      View vTabMainMask = ViewBindings.findChildViewById(rootView, R.id.Ibbb9669bIb);
      if (vTabMainMask == null) {
        id = R.id.Ibbb9669bIb;
        break missingId;
      }

      ViewPager2 vpMain = ViewBindings.findChildViewById(rootView, R.id.IdId218dd9d);
      if (vpMain == null) {
        id = R.id.IdId218dd9d;
        break missingId;
      }

      // The cast is done only after all children are found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new MainBinding((ConstraintLayout) rootView, flHomeGuideRoot, tabMain,
          tvMainCustomerService, vTabMainMask, vpMain);
    }
    // Turns the numeric id into its package:type/entry resource name so the exception message
    // shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
