/*
 * Exposes RemarkModule's view as a Factory so the component can wrap it in DoubleCheck and share
 * one view.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemarkModule_ProvideViewFactory
        implements Factory<RemarkContract.RemarkView> {
    private final RemarkModule module;

    public RemarkModule_ProvideViewFactory(RemarkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public RemarkContract.RemarkView get() {
        // Throws instead of handing a null view on to the presenter.
        return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RemarkContract.RemarkView> create(RemarkModule module) {
        return new RemarkModule_ProvideViewFactory(module);
    }
}
