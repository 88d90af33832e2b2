// Stand-in for the guide-overlay view library com.binioter.guideview, written from the app's calls; not the library.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/** A view shown beside the highlighted target. */
public interface Component {
    /** Above the target. */
    int ANCHOR_TOP = 1;
    /** Below the target. */
    int ANCHOR_BOTTOM = 2;
    /** Centred on the target's middle (across). */
    int FIT_CENTER = 1;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    /** dp. */
    int getXOffset();

    /** dp. */
    int getYOffset();
}
