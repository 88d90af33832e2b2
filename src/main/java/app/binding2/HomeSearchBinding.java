/*
 * Binds a search screen layout whose root is a HomeStayAdView, holding four ConstraintLayout
 * areas, four ImageViews, three CustomFontTextViews, six TextViews and a RecyclerView. bind looks
 * up the 18 children by id, one after another, in a nested chain. The first child that is missing
 * aborts the chain and raises an exception naming its id, so a built instance always holds every
 * view. The inflate methods only create the view tree and hand its root to bind.
 */
package app.binding2;

import app.ad.track.StringHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.animation2.CustomFontTextView;
import app.animation2.HomeStayAdView;
import neo.android.ctscroge.tjb.R;

public final class HomeSearchBinding implements ViewBinding {

@NonNull
public final HomeStayAdView root;

/**
 * The field names here differ from the constructor parameter names, so follow the assignments in
 * the constructor to see which looked-up view lands in which field.
 */
@NonNull
public final ConstraintLayout originArea;

@NonNull
public final ConstraintLayout dateArea;

@NonNull
public final ConstraintLayout swapArea;

@NonNull
public final ConstraintLayout destinationArea;

@NonNull
public final CustomFontTextView destinationCity;

@NonNull
public final ImageView originIcon;

@NonNull
public final ImageView dateIcon;

@NonNull
public final ImageView destinationIcon;

@NonNull
public final CustomFontTextView originCity;

@NonNull
public final TextView queryButton;

@NonNull
public final RecyclerView ticketList;

@NonNull
public final ImageView swapIcon;

@NonNull
public final CustomFontTextView timeValue;

/**
 * Filled from the timeValue2 parameter. timeValue is a separate CustomFontTextView found under a
 * different id.
 */
@NonNull
public final TextView timeText;

@NonNull
public final TextView cfHint;

@NonNull
public final TextView dateHint;

@NonNull
public final TextView destinationHint;

@NonNull
public final TextView homeTitle;

/**
 * The parameter order must match the argument order in bind. Neighbouring parameters often share a
 * type (four ConstraintLayouts, six TextViews), so swapping two of them still compiles but wires
 * the wrong view into a field.
 */
public HomeSearchBinding(
  @NonNull HomeStayAdView rootView,

  @NonNull ConstraintLayout clJl,
  @NonNull ConstraintLayout clQf,
  @NonNull ConstraintLayout clRl,
  @NonNull ConstraintLayout destinationArea,
  @NonNull CustomFontTextView destinationCity,
  @NonNull ImageView ivJl,
  @NonNull ImageView ivQf,
  @NonNull ImageView ivRl,
  @NonNull CustomFontTextView originCity,
  @NonNull TextView queryButton,
  @NonNull RecyclerView rvTj,
  @NonNull ImageView swapIcon,
  @NonNull CustomFontTextView timeValue,
  @NonNull TextView timeValue2,
  @NonNull TextView tvCfHint,
  @NonNull TextView tvDateHint,
  @NonNull TextView tvDdHint,
  @NonNull TextView tvHomeTitle){
  this.root=rootView;
  this.originArea=clJl;
  this.dateArea=clQf;
  this.swapArea=clRl;
  this.destinationArea=destinationArea;
  this.destinationCity=destinationCity;
  this.originIcon=ivJl;
  this.dateIcon=ivQf;
  this.destinationIcon=ivRl;
  this.originCity=originCity;
  this.queryButton=queryButton;
  this.ticketList=rvTj;
  this.swapIcon=swapIcon;
  this.timeValue=timeValue;
  this.timeText=timeValue2;
  this.cfHint=tvCfHint;
  this.dateHint=tvDateHint;
  this.destinationHint=tvDdHint;
  this.homeTitle=tvHomeTitle;
}

@NonNull
public static HomeSearchBinding bind(@NonNull View rootView){

  // i is set before every lookup, so after any failed check it holds the id of the child that was
  // not found.
  int i = 0;
  ConstraintLayout clJl;
  i = R.id.A9mmmAmm751;
  // findChildViewById searches below rootView, and its generic result is cast to ConstraintLayout
  // on assignment, so a child of another class with this id throws ClassCastException.
  clJl = ViewBindings.findChildViewById(rootView,i);

  if(clJl != null) {
    ConstraintLayout clQf;
    i = R.id.AA401vvvvv9;
    clQf = ViewBindings.findChildViewById(rootView,i);

    if(clQf != null) {
      ConstraintLayout clRl;
      i = R.id.AA9795lllll;
      clRl = ViewBindings.findChildViewById(rootView,i);

      if(clRl != null) {
        ConstraintLayout destinationArea;
        i = R.id.AAaaaaa9859;
        destinationArea = ViewBindings.findChildViewById(rootView,i);

        if(destinationArea != null) {
          CustomFontTextView destinationCity;
          i = R.id.AAjj9516jjj;
          destinationCity = ViewBindings.findChildViewById(rootView,i);

          if(destinationCity != null) {
            ImageView ivJl;
            i = R.id.Aj9Ajjj271j;
            ivJl = ViewBindings.findChildViewById(rootView,i);

            if(ivJl != null) {
              ImageView ivQf;
              i = R.id.ApApp703p9p;
              ivQf = ViewBindings.findChildViewById(rootView,i);

              if(ivQf != null) {
                ImageView ivRl;
                i = R.id.Aww9wwAw125;
                ivRl = ViewBindings.findChildViewById(rootView,i);

                if(ivRl != null) {
                  CustomFontTextView originCity;
                  i = R.id.Az620zAzz9z;
                  originCity = ViewBindings.findChildViewById(rootView,i);

                  if(originCity != null) {
                    TextView queryButton;
                    i = R.id.Azzz9z536Az;
                    queryButton = ViewBindings.findChildViewById(rootView,i);

                    if(queryButton != null) {
                      RecyclerView rvTj;
                      i = R.id.B7Bhhh545hh;
                      rvTj = ViewBindings.findChildViewById(rootView,i);

                      if(rvTj != null) {
                        ImageView swapIcon;
                        i = R.id.B7Booo40oo;
                        swapIcon = ViewBindings.findChildViewById(rootView,i);

                        if(swapIcon != null) {
                          CustomFontTextView timeValue;
                          i = R.id.B7qqBqqq555;
                          timeValue = ViewBindings.findChildViewById(rootView,i);

                          if(timeValue != null) {
                            TextView timeValue2;
                            i = R.id.B8107kkkBkk;
                            timeValue2 = ViewBindings.findChildViewById(rootView,i);

                            if(timeValue2 != null) {
                              TextView tvCfHint;
                              // Worked case: if tvCfHint is missing, the 14 lookups before it have
                              // succeeded, the check below fails, and i stays R.id.BBb766bb7bb for
                              // the error message.
                              i = R.id.BBb766bb7bb;
                              tvCfHint = ViewBindings.findChildViewById(rootView,i);

                              if(tvCfHint != null) {
                                TextView tvDateHint;
                                i = R.id.BBkkk8kk7;
                                tvDateHint = ViewBindings.findChildViewById(rootView,i);

                                if(tvDateHint != null) {
                                  TextView tvDdHint;
                                  i = R.id.BBqq813qq7q;
                                  tvDdHint = ViewBindings.findChildViewById(rootView,i);

                                  if(tvDdHint != null) {
                                    TextView tvHomeTitle;
                                    i = R.id.Bbb7196bBbb;
                                    tvHomeTitle = ViewBindings.findChildViewById(rootView,i);

                                    if(tvHomeTitle != null) {
                                      // The cast requires the layout's root element to be a
                                      // HomeStayAdView; any other root type throws
                                      // ClassCastException.
                                      HomeSearchBinding binding = new HomeSearchBinding(
                                        (HomeStayAdView) rootView,

                                        clJl,
                                        clQf,
                                        clRl,
                                        destinationArea,
                                        destinationCity,
                                        ivJl,
                                        ivQf,
                                        ivRl,
                                        originCity,
                                        queryButton,
                                        rvTj,
                                        swapIcon,
                                        timeValue,
                                        timeValue2,
                                        tvCfHint,
                                        tvDateHint,
                                        tvDdHint,
                                        tvHomeTitle
                                      );

                                      return binding;
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  // Reached only when one of the 18 null checks fails; the resource name of the id in i is
  // appended to the exception message.
  String resourceName = rootView.getResources().getResourceName(i);

  throw (new NullPointerException(app.ad.track.Strings.StringHelper.decode("","").concat(resourceName)));
}

@NonNull
public static HomeSearchBinding inflate(@NonNull LayoutInflater inflater){

  // A null parent means no layout params are built for the root, and the view is not attached
  // anywhere.
  HomeSearchBinding binding = inflate(inflater,null,false);

  return binding;
}

@NonNull
public static HomeSearchBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent,boolean attachToParent){

  int i = 0;

  i = R.layout.A9ppppA898p;

  // attachToRoot is false so that inflate returns the HomeStayAdView root, which bind casts, and
  // not the parent.
  View view = inflater.inflate(i,parent,false);

  // If attachToParent is true, parent must be non-null or this throws NullPointerException.
  if(attachToParent) { parent.addView(view); }

  HomeSearchBinding binding = bind(view);

  return binding;
}

@NonNull
public HomeStayAdView getRootLayout(){

  // Returns the same object as getRoot, already typed as HomeStayAdView so callers need no cast.
  return this.root;
}

@NonNull
@Override
public View getRoot(){

  return this.root;
}
}
