/*
 * Maps the footer's three states to views inside one layout; the adapter library shows the view
 * whose id matches the current load state.
 */
package com.iflytek.dialectprotection.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.iflytek.dialectprotection.R;

/**
 * Load-more footer of the recordings list (loading, failed, no more).
 */
public class CustomLoadMoreView extends LoadMoreView {

    /**
     * Each id returned below must exist inside this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
