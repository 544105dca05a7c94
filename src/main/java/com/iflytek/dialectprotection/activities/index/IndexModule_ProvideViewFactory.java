/*
 * Supplies the index view by asking IndexModule on each get; DaggerIndexComponent wraps it in
 * DoubleCheck so the module is asked only once per component.
 */
package com.iflytek.dialectprotection.activities.index;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IndexModule_ProvideViewFactory implements Factory<IndexContract.View> {
    private final IndexModule module;

    public IndexModule_ProvideViewFactory(IndexModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * A module built with a null view makes this throw NullPointerException here, at first use
     * rather than at construction.
     */
    @Override
    public IndexContract.View get() {
        return Preconditions.checkNotNull(module.provideView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IndexContract.View> create(IndexModule module) {
        return new IndexModule_ProvideViewFactory(module);
    }
}
