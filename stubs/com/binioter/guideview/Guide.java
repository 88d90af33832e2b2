// Stand-in for the guide-overlay view library com.binioter.guideview, written from the app's calls; not the library.
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A shown guide: a dimmed overlay over the activity (or the parent given) that a tap or dismiss() closes. */
public class Guide {
    private final GuideBuilder builder;
    private Overlay overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        show(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    /** Same as {@link #show(Activity)}. */
    public void AA9795lllll(Activity activity) {
        show(activity);
    }

    public void show(Activity activity, ViewGroup parent) {
        if (overlay != null) return;
        overlay = new Overlay(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : builder.components) {
            View v = c.getView(inflater);
            if (v == null) continue;
            v.setTag(c);
            overlay.addView(v, new FrameLayout.LayoutParams(-2, -2));
        }
        parent.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
        if (builder.visibilityListener != null) builder.visibilityListener.onShown();
    }

    public void dismiss() {
        Overlay o = overlay;
        if (o == null) return;
        overlay = null;
        if (o.getParent() instanceof ViewGroup) ((ViewGroup) o.getParent()).removeView(o);
        if (builder.visibilityListener != null) builder.visibilityListener.onDismiss();
    }

    private RectF targetRect(View target, View overlayView) {
        int[] t = new int[2];
        int[] o = new int[2];
        target.getLocationInWindow(t);
        overlayView.getLocationInWindow(o);
        float pad = dp(overlayView.getContext(), builder.paddingDp);
        float left = t[0] - o[0] - pad;
        float top = t[1] - o[1] - pad;
        return new RectF(left, top, left + target.getWidth() + 2 * pad, top + target.getHeight() + 2 * pad);
    }

    private static float dp(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @SuppressLint("ViewConstructor")
    private final class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            float r = dp(getContext(), builder.cornerDp);
            for (View target : builder.targets) {
                path.addRoundRect(targetRect(target, this), r, r, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            super.dispatchDraw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            java.util.List<View> targets = builder.targets;
            if (targets.isEmpty()) return;
            RectF anchor = new RectF(targetRect(targets.get(0), this));
            for (View t : targets) anchor.union(targetRect(t, this));
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                if (c == null) continue;
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x = c.getFitPosition() == Component.FIT_CENTER
                        ? Math.round(anchor.centerX() - w / 2f) : Math.round(anchor.left);
                int y = c.getAnchor() == Component.ANCHOR_TOP ? Math.round(anchor.top) - h : Math.round(anchor.bottom);
                x += Math.round(dp(getContext(), c.getXOffset()));
                y += Math.round(dp(getContext(), c.getYOffset()));
                child.layout(x, y, x + w, y + h);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The overlay takes every touch and never reads the builder's outsideTouchable, unlike
            // the library, where touches outside the highlighted targets pass through to the views
            // below when that is set.
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            if (!builder.overlayTarget) {
                for (View target : builder.targets) {
                    if (targetRect(target, this).contains(event.getX(), event.getY())) {
                        dismiss();
                        target.performClick();
                        return true;
                    }
                }
            }
            dismiss();
            return true;
        }
    }
}
