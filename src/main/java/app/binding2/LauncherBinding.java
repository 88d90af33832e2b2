/*
 * Binds the launch screen layout, which holds ad containers, an ad loading row, background images
 * and a progress bar with its text. inflate builds the layout and may attach it, then hands the
 * root to bind. bind looks up each required child in a fixed order and either builds the binding
 * from all of them or throws a NullPointerException that names the first id it could not find. The
 * root ConstraintLayout is stored twice, as rootView and as launchBackground.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ad.track.StringHelper;
import app.animation2.StripedProgressView;

import neo.android.ctscroge.tjb.R;

public final class LauncherBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout as rootView; bind passes the cast root for both fields.
   */
  @NonNull
  public final ConstraintLayout launchBackground;

  @NonNull
  public final FrameLayout extraLaunchAd;

  @NonNull
  public final FrameLayout launchAd;

  @NonNull
  public final ConstraintLayout launcher;

  @NonNull
  public final AppCompatImageView launcherBackground;

  @NonNull
  public final ImageView launcherBottomBackground;

  @NonNull
  public final LinearLayout extraAdLoading;

  @NonNull
  public final StripedProgressView launchProgressBar;

  @NonNull
  public final TextView launchProgress;

  public LauncherBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLaunchBg, @NonNull FrameLayout flExtraLaunchAd,
      @NonNull FrameLayout flLaunchAd, @NonNull ConstraintLayout flLauncher,
      @NonNull AppCompatImageView ivLauncherSBg, @NonNull ImageView ivLauncherSBgBottom,
      @NonNull LinearLayout llLauncherExtraAdLoading, @NonNull StripedProgressView pbLaunch,
      @NonNull TextView tvLaunchProgress) {
    this.rootView = rootView;
    this.launchBackground = clLaunchBg;
    this.extraLaunchAd = flExtraLaunchAd;
    this.launchAd = flLaunchAd;
    this.launcher = flLauncher;
    this.launcherBackground = ivLauncherSBg;
    this.launcherBottomBackground = ivLauncherSBgBottom;
    this.extraAdLoading = llLauncherExtraAdLoading;
    this.launchProgressBar = pbLaunch;
    this.launchProgress = tvLaunchProgress;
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
  public static LauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the parent only provides layout parameters; an attachToParent of
    // true needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.A228pAp9ppp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so the code after the labeled block can report which
    // view was absent.
    int id;
    missingId: {
      // The root is cast first, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any child lookup.
      ConstraintLayout clLaunchBg = (ConstraintLayout) rootView;

      // id is assigned before each lookup, so when a break leaves the block it still holds the id
      // that failed. For example, if the launch ad frame is missing, id equals R.id.Aa9aAa11aa and
      // the error names that resource.
      id = R.id.AAyy336y9yy;
      // findChildViewById searches the root's children, not the root itself, and returns null when
      // nothing matches, which is what each check below tests.
      FrameLayout flExtraLaunchAd = ViewBindings.findChildViewById(rootView, R.id.AAyy336y9yy);
      if (flExtraLaunchAd == null) {
        break missingId;
      }

      id = R.id.Aa9aAa11aa;
      FrameLayout flLaunchAd = ViewBindings.findChildViewById(rootView, R.id.Aa9aAa11aa);
      if (flLaunchAd == null) {
        break missingId;
      }

      id = R.id.AaAa9a773aa;
      ConstraintLayout flLauncher = ViewBindings.findChildViewById(rootView, R.id.AaAa9a773aa);
      if (flLauncher == null) {
        break missingId;
      }

      id = R.id.Ajj134Ajj9j;
      AppCompatImageView ivLauncherSBg = ViewBindings.findChildViewById(rootView, R.id.Ajj134Ajj9j);
      if (ivLauncherSBg == null) {
        break missingId;
      }

      id = R.id.Al9ll867llA;
      ImageView ivLauncherSBgBottom = ViewBindings.findChildViewById(rootView, R.id.Al9ll867llA);
      if (ivLauncherSBgBottom == null) {
        break missingId;
      }

      id = R.id.Axxxx5139Ax;
      LinearLayout llLauncherExtraAdLoading = ViewBindings.findChildViewById(rootView, R.id.Axxxx5139Ax);
      if (llLauncherExtraAdLoading == null) {
        break missingId;
      }

      id = R.id.Azz9zz571Az;
      StripedProgressView pbLaunch = ViewBindings.findChildViewById(rootView, R.id.Azz9zz571Az);
      if (pbLaunch == null) {
        break missingId;
      }

      id = R.id.Bbbbb837b7B;
      TextView tvLaunchProgress = ViewBindings.findChildViewById(rootView, R.id.Bbbbb837b7B);
      if (tvLaunchProgress == null) {
        break missingId;
      }

      // The lookups succeed in sequence, so this line is reached only when all eight children were
      // found.
      return new LauncherBinding(clLaunchBg, clLaunchBg, flExtraLaunchAd,
          flLaunchAd, flLauncher, ivLauncherSBg, ivLauncherSBgBottom, llLauncherExtraAdLoading,
          pbLaunch, tvLaunchProgress);
    }
    // getResourceName returns the full package:type/entry name, which gives a readable name for
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringHelper.decode("", "").concat(missingId));
  }
}
