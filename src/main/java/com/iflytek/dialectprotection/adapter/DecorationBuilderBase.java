package com.iflytek.dialectprotection.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

/**
 * Collects a divider's settings for a DecorationBase; setters return the concrete builder so
 * calls chain up to its build().
 */
public class DecorationBuilderBase<T extends DecorationBuilderBase> {

    protected Context context;
    DecorationBase.PaintProvider paintProvider;
    DecorationBase.SizeProvider sizeProvider;
    DecorationBase.DrawableProvider drawableProvider;

    protected DecorationBuilderBase(Context context) {
        this.context = context;
    }

    /**
     * Draws every divider as a line with this paint; its stroke width is the divider size.
     */
    @SuppressWarnings("unchecked")
    public T setPaint(final Paint paint) {
        // The same Paint object serves every position, so later changes to it show on the next
        // draw.
        paintProvider = new DecorationBase.PaintProvider() {
            @Override
            public Paint getPaint(int position, RecyclerView parent) {
                return paint;
            }
        };
        // The unchecked cast only holds when a subclass passes itself as T.
        return (T) this;
    }

    /**
     * A divider needs a paint or a drawable to be drawn with.
     */
    protected void validate() {
        // With neither set, DecorationBase would fall back to DRAWABLE and fail while drawing.
        if (paintProvider == null && drawableProvider == null) {
            throw new IllegalStateException("a divider needs a paint or a drawable");
        }
    }
}
