/*
 * Binds the recall_image layout, a FrameLayout root holding one ImageView, to typed fields.
 * inflate creates the layout and hands its root to bind, which finds the image by id and throws,
 * naming that id, when it is absent.
 */
package app.recall.binding;

import app.ad.track.StringHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mobile.ui.recall.R;

public final class RecallImageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  public RecallImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivRecall) {
    this.rootLayout = rootView;
    this.imageView = ivRecall;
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
  public static RecallImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecallImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind then casts
    // to FrameLayout; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.recall_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecallImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_recall;
      ImageView ivRecall = ViewBindings.findChildViewById(rootView, id);
      if (ivRecall == null) {
        break missingId;
      }

      return new RecallImageBinding((FrameLayout) rootView, ivRecall);
    }
    // iv_recall is the only id that can reach this point, so the message always names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringHelper.decode("","").concat(missingId));
  }
}
