/*
 * Draws a divider for each visible list item and reserves space for it. onDraw asks the subclass
 * for each item's band and fills that band from whichever provider the style selects.
 * getItemOffsets passes the item's adapter position on to setItemOffsets. The style is fixed in
 * the constructor according to which provider the builder set.
 */
package com.iflytek.dialectprotection.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between list items. Subclasses give where a divider goes (getDecorationRect) and the
 * space each item keeps for it (setItemOffsets); this class draws it with the builder's paint or
 * drawable.
 */
public abstract class DecorationBase extends RecyclerView.ItemDecoration {

    public interface PaintProvider {
        Paint getPaint(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int getSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable getDrawable(int position, RecyclerView parent);
    }

    /**
     * Set once in the constructor; assigning a provider later does not change it.
     */
    protected DecorationStyle style;
    protected PaintProvider paintProvider;
    protected SizeProvider sizeProvider;
    protected DrawableProvider drawableProvider;

    protected DecorationBase(DecorationBuilderBase builder) {
        paintProvider = builder.paintProvider;
        sizeProvider = builder.sizeProvider;
        drawableProvider = builder.drawableProvider;
        // A paint wins over a drawable.
        style = paintProvider != null ? DecorationStyle.PAINT : DecorationStyle.DRAWABLE;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // A child being animated out after removal has no adapter position.
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect bounds = getDecorationRect(position, parent, child);
            // DRAWABLE is chosen whenever no paint was set, so drawableProvider must then be
            // non-null or this throws.
            if (style == DecorationStyle.DRAWABLE) {
                Drawable drawable = drawableProvider.getDrawable(position, parent);
                drawable.setBounds(bounds);
                drawable.draw(c);
            } else {
                Paint paint = paintProvider.getPaint(position, parent);
                // The line runs from the band's top-left corner to its bottom-right corner, so a
                // level divider needs top equal to bottom; for example left 0, top 120, right 720,
                // bottom 120 draws a flat line at y 120.
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position can be RecyclerView.NO_POSITION (-1) here, so setItemOffsets must handle
        // it.
        setItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
    }

    /**
     * The returned band serves both as the drawable's bounds and as the line's end points.
     */
    protected abstract Rect getDecorationRect(int itemPosition, RecyclerView parent, View view);

    protected abstract void setItemOffsets(Rect outRect, int itemPosition, RecyclerView parent);
}
