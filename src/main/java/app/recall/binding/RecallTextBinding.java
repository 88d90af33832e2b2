/*
 * Binds the recall_text layout, a LinearLayout holding a title and a subtitle TextView, to typed
 * fields. inflate creates the layout, and bind looks up the two texts in order. It builds the
 * binding only when both exist and otherwise throws, naming the first missing id. rootLayout and
 * contentLayout end up referring to the same LinearLayout.
 */
package app.recall.binding;

import app.ad.track.StringHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mobile.ui.recall.R;

public final class RecallTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Stores the views as given; bind passes the same object for rootView and contentLayout.
   */
  public RecallTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull TextView tvRecallTitle, @NonNull TextView tvRecallSub) {
    this.rootLayout = rootView;
    this.contentLayout = contentLayout;
    this.titleText = tvRecallTitle;
    this.subtitleText = tvRecallSub;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RecallTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecallTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately with addView keeps root the inflated layout instead of the parent that
    // an attaching inflate would return.
    View root = inflater.inflate(R.layout.recall_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecallTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is not found.
    int id;
    missingId: {
      // The root view itself serves as the content layout.
      LinearLayout containerRecallText = (LinearLayout) rootView;

      id = R.id.tv_recall_title;
      TextView tvRecallTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecallTitle == null) {
        break missingId;
      }

      id = R.id.tv_recall_sub;
      TextView tvRecallSub = ViewBindings.findChildViewById(rootView, id);
      if (tvRecallSub == null) {
        break missingId;
      }

      return new RecallTextBinding((LinearLayout) rootView, containerRecallText, tvRecallTitle,
          tvRecallSub);
    }
    // When the title is missing, the subtitle is never checked, so the message names
    // tv_recall_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringHelper.decode("","").concat(missingId));
  }
}
