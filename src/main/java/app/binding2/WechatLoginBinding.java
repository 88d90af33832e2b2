/*
 * Binds the login layout, whose one required child is the login image button inside a
 * ConstraintLayout root. inflate builds the layout and may attach it to a parent, then hands the
 * root to bind. bind finds the button, or throws a NullPointerException whose message is the
 * StringHelper.decode result followed by the missing id's resource name.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ad.track.StringHelper;

import neo.android.ctscroge.tjb.R;

public final class WechatLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView wechatLoginButton;

  public WechatLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnWechatLogin) {
    this.rootView = rootView;
    this.wechatLoginButton = btnWechatLogin;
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
  public static WechatLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WechatLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the parent only provides layout parameters; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.A569aaAa9aa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WechatLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup searches the root's children, so the root itself is never matched even if it
      // has this id.
      AppCompatImageView btnWechatLogin = ViewBindings.findChildViewById(rootView, R.id.A9Axx4xxx);
      if (btnWechatLogin == null) {
        id = R.id.A9Axx4xxx;
        break missingId;
      }
      // The root is cast only after the button is found, so a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new WechatLoginBinding((ConstraintLayout) rootView, btnWechatLogin);
    }
    // Only one lookup can fail, so id here always holds the button's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringHelper.decode("", "").concat(missingId));
  }
}
