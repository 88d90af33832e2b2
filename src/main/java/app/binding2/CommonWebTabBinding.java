/*
 * Wraps a layout whose root FrameLayout is itself the web tab container. bind does no child
 * lookups, so the root's type is the only thing that can fail, apart from a null root.
 */
package app.binding2;

import app.ad.track.StringHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import neo.android.ctscroge.tjb.R;

public final class CommonWebTabBinding implements ViewBinding {

@NonNull
public final FrameLayout root;

@NonNull
public final FrameLayout webTabContainer;

public CommonWebTabBinding(
  @NonNull FrameLayout rootView,

  @NonNull FrameLayout flCommonWebTabRoot){
  this.root=rootView;
  this.webTabContainer=flCommonWebTabRoot;
}

@NonNull
public static CommonWebTabBinding bind(@NonNull View rootView){

  // There is no child id to report here, so a null root produces an exception whose message
  // carries no resource name.
  if(rootView == null) {
    throw (new NullPointerException(app.ad.track.Strings.StringHelper.decode("","")));
  }

  // The root view is also the web tab container.
  FrameLayout layout = (FrameLayout) rootView;

  // root and webTabContainer refer to one FrameLayout, so views added through either field end up
  // in the same container.
  CommonWebTabBinding binding = new CommonWebTabBinding(
    layout,

    layout
  );

  return binding;
}

@NonNull
public static CommonWebTabBinding inflate(@NonNull LayoutInflater inflater){

  CommonWebTabBinding binding = inflate(inflater,null,false);

  return binding;
}

@NonNull
public static CommonWebTabBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){

  int i = 0;

  i = R.layout.A9mmmm415Am;

  View view = inflater.inflate(i,parent,false);

  // Passing true with a null parent throws NullPointerException.
  if(attachToParent) { parent.addView(view); }

  CommonWebTabBinding binding = bind(view);

  return binding;
}

@NonNull
public FrameLayout getRootLayout(){

  return this.root;
}

@NonNull
@Override
public View getRoot(){

  return this.root;
}
}
