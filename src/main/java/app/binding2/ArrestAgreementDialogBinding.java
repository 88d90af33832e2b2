/*
 * Binds a simpler agreement dialog layout with agree and disagree text buttons, a content text and
 * a title under a ConstraintLayout root, and no animation. bind looks up the four children in a
 * fixed nested order. The first one that is missing stops the chain and raises an exception naming
 * its id, so a constructed instance always holds all four views.
 */
package app.binding2;

import app.ad.track.StringHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import neo.android.ctscroge.tjb.R;

public final class ArrestAgreementDialogBinding implements ViewBinding {

@NonNull
public final ConstraintLayout root;

@NonNull
public final AppCompatTextView btnAgree;

@NonNull
public final AppCompatTextView btnDisagree;

@NonNull
public final AppCompatTextView tvContent;

@NonNull
public final AppCompatTextView tvTitle;

public ArrestAgreementDialogBinding(
  @NonNull ConstraintLayout rootView,

  @NonNull AppCompatTextView btnAgreementArrestDialogAgree,
  @NonNull AppCompatTextView btnAgreementArrestDialogDisagree,
  @NonNull AppCompatTextView tvAgreementArrestDialogContent,
  @NonNull AppCompatTextView tvAgreementArrestDialogTitle){
  // No checks are made here; only bind guarantees the arguments are non-null.
  this.root=rootView;
  this.btnAgree=btnAgreementArrestDialogAgree;
  this.btnDisagree=btnAgreementArrestDialogDisagree;
  this.tvContent=tvAgreementArrestDialogContent;
  this.tvTitle=tvAgreementArrestDialogTitle;
}

@NonNull
public static ArrestAgreementDialogBinding bind(@NonNull View rootView){

  // i is overwritten before each lookup so that after a failure it still names the view that was
  // not found.
  int i = 0;
  AppCompatTextView btnAgreementArrestDialogAgree;
  i = R.id.A228pAp9ppp;
  // The generic result is cast to AppCompatTextView on assignment, so a child of another type with
  // this id throws ClassCastException.
  btnAgreementArrestDialogAgree = ViewBindings.findChildViewById(rootView,i);

  if(btnAgreementArrestDialogAgree != null) {
    AppCompatTextView btnAgreementArrestDialogDisagree;
    i = R.id.A557gggA9gg;
    btnAgreementArrestDialogDisagree = ViewBindings.findChildViewById(rootView,i);

    if(btnAgreementArrestDialogDisagree != null) {
      AppCompatTextView tvAgreementArrestDialogContent;
      i = R.id.B956bb7bbbB;
      tvAgreementArrestDialogContent = ViewBindings.findChildViewById(rootView,i);

      if(tvAgreementArrestDialogContent != null) {
        AppCompatTextView tvAgreementArrestDialogTitle;
        i = R.id.BB7776sssss;
        tvAgreementArrestDialogTitle = ViewBindings.findChildViewById(rootView,i);

        if(tvAgreementArrestDialogTitle != null) {
          // The root element of the layout must be a ConstraintLayout for this cast to succeed.
          ArrestAgreementDialogBinding binding = new ArrestAgreementDialogBinding(
            (ConstraintLayout) rootView,

            btnAgreementArrestDialogAgree,
            btnAgreementArrestDialogDisagree,
            tvAgreementArrestDialogContent,
            tvAgreementArrestDialogTitle
          );

          return binding;
        }
      }
    }
  }

  // For example, if the disagree button is missing, the chain stops at the second check, i is
  // R.id.A557gggA9gg, and its resource name is appended to the message.
  String resourceName = rootView.getResources().getResourceName(i);

  throw (new NullPointerException(app.ad.track.Strings.StringHelper.decode("","").concat(resourceName)));
}

@NonNull
public static ArrestAgreementDialogBinding inflate(@NonNull LayoutInflater inflater){

  // The view is neither attached nor given layout params from a parent.
  ArrestAgreementDialogBinding binding = inflate(inflater,null,false);

  return binding;
}

@NonNull
public static ArrestAgreementDialogBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){

  int i = 0;

  i = R.layout.A9l313lllAl;

  // Inflating without attaching makes the returned view the layout root that bind needs.
  View view = inflater.inflate(i,parent,false);

  // A true flag together with a null parent throws NullPointerException.
  if(attachToParent) { parent.addView(view); }

  ArrestAgreementDialogBinding binding = bind(view);

  return binding;
}

@NonNull
public ConstraintLayout getRootLayout(){

  return this.root;
}

@NonNull
@Override
public View getRoot(){

  // Returns the same object as getRootLayout, typed as View to satisfy the ViewBinding interface.
  return this.root;
}
}
