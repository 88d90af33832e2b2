/*
 * Binds the to-do screen layout: a diary note button, a plan text field, a back icon, a
 * RecyclerView list, date and title texts and a top view. inflate builds the layout, may attach it
 * to a parent, and then passes the root to bind. bind looks up seven required children in a fixed
 * order and either returns a binding with all of them or throws a NullPointerException naming the
 * first missing id.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import neo.android.ctscroge.tjb.R;

public final class TodoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView diaryNoteButton;

  @NonNull
  public final EditText planEditText;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final RecyclerView todoList;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topView;

  public TodoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnDiaryNote,
      @NonNull EditText etPlan, @NonNull ImageView icBack, @NonNull RecyclerView rvTodo,
      @NonNull TextView tvDate, @NonNull TextView tvTitle, @NonNull View viewTop) {
    this.rootView = rootView;
    this.diaryNoteButton = btnDiaryNote;
    this.planEditText = etPlan;
    this.backIcon = icBack;
    this.todoList = rvTodo;
    this.dateText = tvDate;
    this.titleText = tvTitle;
    this.topView = viewTop;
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
  public static TodoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the parent, if given, only shapes the layout parameters; when
    // attachToParent is true it must be non-null for addView.
    View root = inflater.inflate(R.layout.A874j9jjjAj, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodoBinding bind(@NonNull View rootView) {
    // Assigned only when a lookup returns null, right before the break, so it always identifies
    // the first view that was missing.
    int id;
    missingId: {
      // Each lookup searches the root's children and returns null when none has the id; the order
      // of these checks decides which id is reported when several are absent.
      TextView btnDiaryNote = ViewBindings.findChildViewById(rootView, R.id.A874j9jjjAj);
      if (btnDiaryNote == null) {
        id = R.id.A874j9jjjAj;
        break missingId;
      }

      EditText etPlan = ViewBindings.findChildViewById(rootView, R.id.AApp161ppp9);
      if (etPlan == null) {
        id = R.id.AApp161ppp9;
        break missingId;
      }

      ImageView icBack = ViewBindings.findChildViewById(rootView, R.id.Aaaa65A9aa);
      if (icBack == null) {
        id = R.id.Aaaa65A9aa;
        break missingId;
      }

      // Binding the list does not set an adapter or layout manager; these are left to the code
      // that uses the binding.
      RecyclerView rvTodo = ViewBindings.findChildViewById(rootView, R.id.B7Bkkkkk904);
      if (rvTodo == null) {
        id = R.id.B7Bkkkkk904;
        break missingId;
      }

      TextView tvDate = ViewBindings.findChildViewById(rootView, R.id.BBeee7489ee);
      if (tvDate == null) {
        id = R.id.BBeee7489ee;
        break missingId;
      }

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.IIoo9o792oo);
      if (tvTitle == null) {
        id = R.id.IIoo9o792oo;
        break missingId;
      }

      View viewTop = ViewBindings.findChildViewById(rootView, R.id.Id429dI9ddd);
      if (viewTop == null) {
        id = R.id.Id429dI9ddd;
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root is cast here, so a
      // non-ConstraintLayout root fails with ClassCastException.
      return new TodoBinding((ConstraintLayout) rootView, btnDiaryNote, etPlan, icBack, rvTodo,
          tvDate, tvTitle, viewTop);
    }
    // getResourceName maps the id to its package:type/entry name, which is added to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
