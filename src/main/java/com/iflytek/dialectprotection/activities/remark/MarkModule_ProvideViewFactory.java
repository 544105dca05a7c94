/*
 * Adapts MarkModule to the Factory interface so the component can wrap it in a caching provider.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MarkModule_ProvideViewFactory
        implements Factory<MarkContract.MarkView> {
    private final MarkModule module;

    public MarkModule_ProvideViewFactory(MarkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public MarkContract.MarkView get() {
        // A module built with a null view makes this throw instead of passing null on to the
        // presenter.
        return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MarkContract.MarkView> create(MarkModule module) {
        return new MarkModule_ProvideViewFactory(module);
    }
}
