/*
 * Binds the views of the qa_question layout to typed fields, so callers reach the two answer
 * buttons, the title image, the hint and question texts and three background views without
 * repeated lookups. Either inflate overload creates the layout and hands its root to bind. bind
 * looks up each child by id in a fixed order and builds the binding only when all eight are found;
 * otherwise it throws, naming the first missing id. getRoot and getRootLayout return the same root
 * instance.
 */
package app.qa.binding;

import app.ad.track.StringHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.mobile.ui.qa.R;

public final class QaQuestionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatButton answerButton0;

  @NonNull
  public final AppCompatButton answerButton1;

  @NonNull
  public final AppCompatImageView titleImage;

  @NonNull
  public final AppCompatTextView hintText;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final View questionBg0;

  @NonNull
  public final View questionBg1;

  @NonNull
  public final View questionBg2;

  /**
   * Takes views already found by bind and does no lookups of its own, so a direct caller must pass
   * views from the same layout.
   */
  public QaQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAnswer0, @NonNull AppCompatButton btnAnswer1,
      @NonNull AppCompatImageView ivQaTitle, @NonNull AppCompatTextView tvQaHint,
      @NonNull AppCompatTextView tvQuestion, @NonNull View vQuestionBg0,
      @NonNull View vQuestionBg1, @NonNull View vQuestionBg2) {
    this.rootLayout = rootView;
    this.answerButton0 = btnAnswer0;
    this.answerButton1 = btnAnswer1;
    this.titleImage = ivQaTitle;
    this.hintText = tvQaHint;
    this.questionText = tvQuestion;
    this.questionBg0 = vQuestionBg0;
    this.questionBg1 = vQuestionBg1;
    this.questionBg2 = vQuestionBg2;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static QaQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QaQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root; with true,
    // LayoutInflater would return the parent instead, and bind would search the wrong view. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.qa_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QaQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is not found.
    int id;
    missingId: {
      id = R.id.btn_answer_0;
      AppCompatButton btnAnswer0 = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswer0 == null) {
        break missingId;
      }

      id = R.id.btn_answer_1;
      AppCompatButton btnAnswer1 = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswer1 == null) {
        break missingId;
      }

      id = R.id.iv_qa_title;
      AppCompatImageView ivQaTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivQaTitle == null) {
        break missingId;
      }

      id = R.id.tv_qa_hint;
      AppCompatTextView tvQaHint = ViewBindings.findChildViewById(rootView, id);
      if (tvQaHint == null) {
        break missingId;
      }

      id = R.id.tv_question;
      AppCompatTextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.v_question_bg_0;
      View vQuestionBg0 = ViewBindings.findChildViewById(rootView, id);
      if (vQuestionBg0 == null) {
        break missingId;
      }

      id = R.id.v_question_bg_1;
      View vQuestionBg1 = ViewBindings.findChildViewById(rootView, id);
      if (vQuestionBg1 == null) {
        break missingId;
      }

      id = R.id.v_question_bg_2;
      View vQuestionBg2 = ViewBindings.findChildViewById(rootView, id);
      if (vQuestionBg2 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new QaQuestionBinding((ConstraintLayout) rootView, btnAnswer0, btnAnswer1, ivQaTitle,
          tvQaHint, tvQuestion, vQuestionBg0, vQuestionBg1, vQuestionBg2);
    }
    // Reached only through a break, so id holds the failed lookup. For example, if both answer
    // buttons are missing, btn_answer_0 is reported because it is checked first. getResourceName
    // gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringHelper.decode("","").concat(missingId));
  }
}
