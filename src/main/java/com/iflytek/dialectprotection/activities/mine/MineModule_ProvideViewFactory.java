/*
 * Exposes MineModule.provideView as a Factory. provideView throws NullPointerException if the
 * module returns null, and get delegates to it, so each call reads the module's view again.
 */
package com.iflytek.dialectprotection.activities.mine;

public final class MineModule_ProvideViewFactory implements dagger.internal.Factory {
    private final MineModule module;

    @Override
    public Object get() {
        return provideView();
    }

    public MineModule_ProvideViewFactory(MineModule module) {
        assert module != null;
        this.module = module;
    }

    public MineContract.View provideView() {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<MineContract.View> create(MineModule module) {
        return new MineModule_ProvideViewFactory(module);
    }
}
