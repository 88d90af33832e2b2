/*
 * Binds the container layout: inflate creates the view tree and bind collects its views into a
 * holder whose fields point at them. The root FrameLayout serves as both rootLayout and
 * contentLayout, and the nested include binding is the only child looked up. If that child is
 * missing, bind throws rather than returning a partial binding.
 */
package app.ui.binding;

import app.animation2.IncludeBinding;

import app.ad.track.Strings.StringHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.mobile.ui.flop.R;

public final class ContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final IncludeBinding include;

  public ContainerBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout contentLayout,
      @NonNull IncludeBinding include) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.include = include;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that match it; attaching happens
    // separately, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      FrameLayout contentLayout = (FrameLayout) rootView;

      id = R.id.include;
      IncludeBinding include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }

      return new ContainerBinding((FrameLayout) rootView, contentLayout, include);
    }
    // id still holds the failed lookup, so the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringHelper.decode("", "").concat(missingId));
  }
}
