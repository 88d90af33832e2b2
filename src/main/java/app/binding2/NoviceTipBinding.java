/*
 * Binds a tip layout with an image and three text views under a ConstraintLayout root. bind looks
 * up the four children in order and builds the binding only when all are present. Otherwise it
 * throws an exception naming the first missing id. The inflate methods create the view tree and
 * pass it to bind.
 */
package app.binding2;

import app.ad.track.StringHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.animation2.FontTextView;
import neo.android.ctscroge.tjb.R;

public final class NoviceTipBinding implements ViewBinding {

@NonNull
public final ConstraintLayout root;

@NonNull
public final AppCompatImageView ivNoviceTip;

@NonNull
public final AppCompatTextView tvTip;

@NonNull
public final FontTextView tipView;

@NonNull
public final AppCompatTextView tvTipFooter;

public NoviceTipBinding(
  @NonNull ConstraintLayout rootView,

  @NonNull AppCompatImageView ivNoviceInternalTip,
  @NonNull AppCompatTextView tvNoviceInternalTip0,
  @NonNull FontTextView tvNoviceInternalTip1,
  @NonNull AppCompatTextView tvNoviceInternalTip2){
  // The parameters map to fields by position: tvNoviceInternalTip0 becomes tvTip,
  // tvNoviceInternalTip1 becomes the FontTextView tipView, and tvNoviceInternalTip2 becomes
  // tvTipFooter.
  this.root=rootView;
  this.ivNoviceTip=ivNoviceInternalTip;
  this.tvTip=tvNoviceInternalTip0;
  this.tipView=tvNoviceInternalTip1;
  this.tvTipFooter=tvNoviceInternalTip2;
}

@NonNull
public static NoviceTipBinding bind(@NonNull View rootView){

  // i tracks the id being looked up, so a failed check leaves it pointing at the missing child.
  int i = 0;
  AppCompatImageView ivNoviceInternalTip;
  i = R.id.Ammmm9m371A;
  ivNoviceInternalTip = ViewBindings.findChildViewById(rootView,i);

  if(ivNoviceInternalTip != null) {
    AppCompatTextView tvNoviceInternalTip0;
    i = R.id.Bdd7dddB41;
    tvNoviceInternalTip0 = ViewBindings.findChildViewById(rootView,i);

    if(tvNoviceInternalTip0 != null) {
      FontTextView tvNoviceInternalTip1;
      i = R.id.Bdd98d7dBd;
      // This child must be a FontTextView, because the generic result is cast to that type on
      // assignment.
      tvNoviceInternalTip1 = ViewBindings.findChildViewById(rootView,i);

      if(tvNoviceInternalTip1 != null) {
        AppCompatTextView tvNoviceInternalTip2;
        i = R.id.BdddddB2867;
        tvNoviceInternalTip2 = ViewBindings.findChildViewById(rootView,i);

        if(tvNoviceInternalTip2 != null) {
          // The layout's root element must be a ConstraintLayout for this cast to succeed.
          NoviceTipBinding binding = new NoviceTipBinding(
            (ConstraintLayout) rootView,

            ivNoviceInternalTip,
            tvNoviceInternalTip0,
            tvNoviceInternalTip1,
            tvNoviceInternalTip2
          );

          return binding;
        }
      }
    }
  }

  // For example, if the FontTextView is missing, the third check fails, i is R.id.Bdd98d7dBd, and
  // its resource name ends the message.
  String resourceName = rootView.getResources().getResourceName(i);

  throw (new NullPointerException(app.ad.track.Strings.StringHelper.decode("","").concat(resourceName)));
}

@NonNull
public static NoviceTipBinding inflate(@NonNull LayoutInflater inflater){

  // The view is created without a parent, so root layout_ attributes are not applied and nothing
  // is attached.
  NoviceTipBinding binding = inflate(inflater,null,false);

  return binding;
}

@NonNull
public static NoviceTipBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){

  int i = 0;

  i = R.layout.A9mmmAmm751;

  // Inflating without attaching returns the layout root itself, which is what bind expects.
  View view = inflater.inflate(i,parent,false);

  // A true flag with a null parent throws NullPointerException.
  if(attachToParent) { parent.addView(view); }

  NoviceTipBinding binding = bind(view);

  return binding;
}

@NonNull
public ConstraintLayout getRootLayout(){

  return this.root;
}

@NonNull
@Override
public View getRoot(){

  // Returns the same root as getRootLayout, typed as View for the ViewBinding interface.
  return this.root;
}
}
