/*
 * Draws horizontal dividers under RecyclerView items. setItemOffsets reserves a gap below each
 * item equal to the measured divider size, and getDecorationRect places the divider in that gap.
 * The divider spans the parent's width minus padding and the per-position margins from a
 * SizeLookup. The size comes from the first provider set among paint, size and drawable, which are
 * inherited from the base class.
 */
package com.iflytek.dialectprotection.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends DecorationBase{

    /**
     * Supplies per-position left and right insets; the builder's default returns zero on both
     * sides, so those dividers run edge to edge inside the padding.
     */
    private SizeLookup sizeLookup;

    public interface SizeLookup {

        int getLeftMargin(int itemPosition, RecyclerView parent);
        int getRightMargin(int itemPosition, RecyclerView parent);
    }

    protected ListDividerDecoration(DividerBuilder builder) {
        super(builder);
        sizeLookup = builder.defaultSizeLookup;
    }

    @Override
    protected Rect getDecorationRect(int itemPosition, RecyclerView parent, View view) {
        Rect outRect = new Rect(0, 0, 0, 0);
        // Translation is added to each edge so the divider moves with an item that is being
        // animated or swiped.
        int translationX = (int) ViewCompat.getTranslationX(view);
        int translationY = (int) ViewCompat.getTranslationY(view);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        outRect.left = parent.getPaddingLeft() + sizeLookup.getLeftMargin(itemPosition, parent) + translationX;
        // For example, width 1080, right padding 16 and right margin 0 give a right edge of 1064
        // before the translation shift.
        outRect.right = translationX + (parent.getWidth() - parent.getPaddingRight() - sizeLookup.getRightMargin(itemPosition, parent));
        int size = measureSize(itemPosition, parent);
        // A drawable divider fills a band of the measured height below the item. A paint divider
        // is a line through the middle of that band. For example, with size 4 the line sits 2 px
        // below the item's bottom plus its bottom margin.
        if(style == DecorationStyle.DRAWABLE) {
            outRect.top = view.getBottom() + params.bottomMargin + translationY;
            outRect.bottom = outRect.top + size;
        } else {
            outRect.top = view.getBottom() + params.bottomMargin + size / 2 + translationY;
            outRect.bottom = outRect.top;
        }

        return outRect;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Only the bottom offset is set, which matches the band below the item where
        // getDecorationRect draws.
        outRect.set(0, 0, 0, measureSize(itemPosition, parent));
    }

    /**
     * Paint stroke width takes priority over an explicit size, which takes priority over the
     * drawable's intrinsic height; with none set it throws. The float stroke width is truncated,
     * so 2.7 becomes 2.
     */
    private int measureSize(int itemPosition, RecyclerView parent) {
        int size;
        if(paintProvider != null) {
            size = (int) paintProvider.getPaint(itemPosition, parent).getStrokeWidth();
        } else if(sizeProvider != null) {
            size = sizeProvider.getSize(itemPosition, parent);
        } else if(drawableProvider != null) {
            size = drawableProvider.getDrawable(itemPosition, parent).getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
        return size;
    }

    public static class DividerBuilder extends DecorationBuilderBase<DividerBuilder> {

        /**
         * Default lookup handed to each decoration built from this builder: zero left and right
         * margins.
         */
        private SizeLookup defaultSizeLookup = new SizeLookup() {

            @Override
            public int getLeftMargin(int itemPosition, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getRightMargin(int itemPosition, RecyclerView parent) {
                return 0;
            }
        };

        public DividerBuilder(Context context) {
            super(context);
        }

        public ListDividerDecoration build() {
            validate();
            return new ListDividerDecoration(this);
        }

    }
}
