// Stand-in for hongyang's HighLight: a dimmed overlay on the activity's decor view with a hole over each target view and its guide layout placed beside it.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {
    private static final int MASK_COLOR = 0xCC000000;

    private final Context context;
    private final ViewGroup anchor;
    private final List<Target> targets = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean intercept = true;
    private View hightLightView;

    public HighLight(Context context) {
        this.context = context;
        this.anchor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** The callback runs once, after the next layout pass of the activity's views. */
    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayouted();
            }
        });
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View view = anchor.findViewById(viewId);
        int[] viewLocation = new int[2];
        int[] anchorLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        anchor.getLocationInWindow(anchorLocation);
        float left = viewLocation[0] - anchorLocation[0];
        float top = viewLocation[1] - anchorLocation[1];
        RectF rectF = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        MarginInfo marginInfo = new MarginInfo();
        onPosCallback.getPos(anchor.getWidth() - rectF.right, anchor.getHeight() - rectF.bottom, rectF, marginInfo);
        targets.add(new Target(decorLayoutId, rectF, marginInfo, lightShape));
        return this;
    }

    public HighLight show() {
        FrameLayout overlay = new MaskView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Target target : targets) {
            View decor = inflater.inflate(target.decorLayoutId, overlay, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) decor.getLayoutParams();
            MarginInfo m = target.marginInfo;
            lp.leftMargin = (int) m.leftMargin;
            lp.topMargin = (int) m.topMargin;
            lp.rightMargin = (int) m.rightMargin;
            lp.bottomMargin = (int) m.bottomMargin;
            lp.gravity = (m.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (m.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            overlay.addView(decor, lp);
        }
        if (autoRemove) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
        }
        // An intercepting overlay takes every touch that its guide views do not.
        overlay.setClickable(intercept || autoRemove);
        anchor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hightLightView = overlay;
        return this;
    }

    public HighLight remove() {
        if (hightLightView != null) {
            anchor.removeView(hightLightView);
            hightLightView = null;
        }
        return this;
    }

    public View getHightLightView() {
        return hightLightView;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
        /** Draws the hole over {@code rect}; {@code paint} clears what it covers. */
        void draw(Canvas canvas, RectF rect, Paint paint);
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Target {
        final int decorLayoutId;
        final RectF rect;
        final MarginInfo marginInfo;
        final LightShape shape;

        Target(int decorLayoutId, RectF rect, MarginInfo marginInfo, LightShape shape) {
            this.decorLayoutId = decorLayoutId;
            this.rect = rect;
            this.marginInfo = marginInfo;
            this.shape = shape;
        }
    }

    private class MaskView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(MASK_COLOR);
            for (Target target : targets) {
                target.shape.draw(canvas, target.rect, clearPaint);
            }
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }
    }
}
