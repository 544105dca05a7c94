// Stand-in for hongyang's HighLight circle shape: a round hole around the target, widened by dx/dy, with an optional blurred edge.
package zhy.com.highlight.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class CircleLightShape implements HighLight.LightShape {
    private final float dx;
    private final float dy;
    private final float blurRadius;

    public CircleLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    @Override
    public void draw(Canvas canvas, RectF rect, Paint paint) {
        RectF r = new RectF(rect);
        r.inset(-dx, -dy);
        paint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID) : null);
        canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, paint);
    }
}
