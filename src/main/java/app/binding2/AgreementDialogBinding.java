/*
 * Holds typed references to the views of an agreement dialog layout: agree and disagree text
 * buttons, a Lottie animation, a content text and a title, all under a ConstraintLayout root. The
 * inflate methods create the view tree and pass it to bind, or a caller can run bind on a view it
 * already has. bind resolves every child before it builds the object, so an instance exists only
 * when all five children were found.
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

import com.airbnb.lottie.LottieAnimationView;

import neo.android.ctscroge.tjb.R;

public final class AgreementDialogBinding implements ViewBinding {

@NonNull
public final ConstraintLayout root;

@NonNull
public final AppCompatTextView btnAgree;

@NonNull
public final AppCompatTextView btnDisagree;

@NonNull
public final LottieAnimationView lottieView;

@NonNull
public final AppCompatTextView tvContent;

@NonNull
public final AppCompatTextView tvTitle;

public AgreementDialogBinding(
  @NonNull ConstraintLayout rootView,

  @NonNull AppCompatTextView btnAgreementDialogAgree,
  @NonNull AppCompatTextView btnAgreementDialogDisagree,
  @NonNull LottieAnimationView lottieAgreementDialogAgree,
  @NonNull AppCompatTextView tvAgreementDialogContent,
  @NonNull AppCompatTextView tvAgreementDialogTitle){
  // The constructor stores what it is given without any checks; bind is the path that makes sure
  // every view is non-null and comes from the same tree.
  this.root=rootView;
  this.btnAgree=btnAgreementDialogAgree;
  this.btnDisagree=btnAgreementDialogDisagree;
  this.lottieView=lottieAgreementDialogAgree;
  this.tvContent=tvAgreementDialogContent;
  this.tvTitle=tvAgreementDialogTitle;
}

@NonNull
public static AgreementDialogBinding bind(@NonNull View rootView){

  // i always holds the id of the lookup just tried, so when a check fails it identifies the child
  // that was missing.
  int i = 0;
  AppCompatTextView btnAgreementDialogAgree;
  i = R.id.A569aaAa9aa;
  // findChildViewById searches below rootView, and its generic result is cast to the local's type,
  // so a layout child of another class fails here with ClassCastException.
  btnAgreementDialogAgree = ViewBindings.findChildViewById(rootView,i);

  if(btnAgreementDialogAgree != null) {
    AppCompatTextView btnAgreementDialogDisagree;
    i = R.id.A746yAyyyy9;
    btnAgreementDialogDisagree = ViewBindings.findChildViewById(rootView,i);

    if(btnAgreementDialogDisagree != null) {
      LottieAnimationView lottieAgreementDialogAgree;
      i = R.id.AyyAy549yy9;
      lottieAgreementDialogAgree = ViewBindings.findChildViewById(rootView,i);

      if(lottieAgreementDialogAgree != null) {
        AppCompatTextView tvAgreementDialogContent;
        i = R.id.BB7bbbb618b;
        tvAgreementDialogContent = ViewBindings.findChildViewById(rootView,i);

        if(tvAgreementDialogContent != null) {
          AppCompatTextView tvAgreementDialogTitle;
          i = R.id.BB7kkkk901k;
          tvAgreementDialogTitle = ViewBindings.findChildViewById(rootView,i);

          if(tvAgreementDialogTitle != null) {
            // The cast requires the layout's top element to be a ConstraintLayout.
            AgreementDialogBinding binding = new AgreementDialogBinding(
              (ConstraintLayout) rootView,

              btnAgreementDialogAgree,
              btnAgreementDialogDisagree,
              lottieAgreementDialogAgree,
              tvAgreementDialogContent,
              tvAgreementDialogTitle
            );

            return binding;
          }
        }
      }
    }
  }

  // This is reached only after a null check fails. For example, if only the title is absent, i
  // equals R.id.BB7kkkk901k and that resource's name ends the message.
  String resourceName = rootView.getResources().getResourceName(i);

  throw (new NullPointerException(app.ad.track.Strings.StringHelper.decode("","").concat(resourceName)));
}

@NonNull
public static AgreementDialogBinding inflate(@NonNull LayoutInflater inflater){

  // With a null parent the inflater has nothing to build layout params from, so layout_ attributes
  // on the root are not applied.
  AgreementDialogBinding binding = inflate(inflater,null,false);

  return binding;
}

@NonNull
public static AgreementDialogBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){

  int i = 0;

  i = R.layout.A9Axx4xxx;

  // attachToRoot is false so inflate returns the layout root, not the parent, which lets bind
  // receive it; attaching is done by hand below.
  View view = inflater.inflate(i,parent,false);

  // If attachToParent is true, parent must be non-null or this line throws NullPointerException.
  if(attachToParent) { parent.addView(view); }

  AgreementDialogBinding binding = bind(view);

  return binding;
}

@NonNull
public ConstraintLayout getRootLayout(){

  return this.root;
}

@NonNull
@Override
public View getRoot(){

  return this.root;
}
}
