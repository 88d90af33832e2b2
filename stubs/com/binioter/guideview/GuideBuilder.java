// Stand-in for the guide-overlay view library com.binioter.guideview, written from the app's calls; not the library.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link Guide}: a dimmed overlay with the target views cut out and components placed beside them.
 * The app calls some setters under coded names; each is listed with what its callers pass.
 */
public class GuideBuilder {
    final List<View> targets = new ArrayList<>();
    final List<Component> components = new ArrayList<>();
    int alpha = 150;
    int cornerDp;
    int paddingDp;
    boolean outsideTouchable;
    boolean overlayTarget;
    OnVisibilityChangedListener visibilityListener;

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    /** The views to highlight. */
    public GuideBuilder AAyy336y9yy(View... views) {
        for (View v : views) {
            if (v != null) targets.add(v);
        }
        return this;
    }

    /** Alpha (0..255) of the dimming. */
    public GuideBuilder A569aaAa9aa(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Corner radius (dp) of the cut-out around each target. */
    public GuideBuilder A9l313lllAl(int cornerDp) {
        this.cornerDp = cornerDp;
        return this;
    }

    /** Padding (dp) of the cut-out around each target. */
    public GuideBuilder A9mmmm415Am(int paddingDp) {
        this.paddingDp = paddingDp;
        return this;
    }

    /** Whether touches outside the targets should pass through; kept: the plain overlay takes every touch. */
    public GuideBuilder AAp9p274ppp(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** Whether the overlay also covers the targets (a tap on a target then closes the guide too). */
    public GuideBuilder AApp161ppp9(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    /** Same as {@link #addComponent}. */
    public GuideBuilder A228pAp9ppp(Component component) {
        return addComponent(component);
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    /** Same as {@link #createGuide}. */
    public Guide A557gggA9gg() {
        return createGuide();
    }
}
