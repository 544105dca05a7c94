/*
 * Supplies MinePresenter instances to the component. The Retrofit and view providers are read each
 * time a presenter is built. The members injector then calls start, so the view receives the
 * presenter before it is returned.
 */
package com.iflytek.dialectprotection.activities.mine;

import retrofit2.Retrofit;

public final class MinePresenter_Factory implements dagger.internal.Factory {
    private final dagger.MembersInjector<MinePresenter> minePresenterMembersInjector;

    private final javax.inject.Provider<Retrofit> apiClientProvider;

    private final javax.inject.Provider<MineContract.View> viewProvider;

    @Override
    public Object get() {
        return newMinePresenter();
    }

    /**
     * All three collaborators must be non-null, but the assertions check this only when Java
     * assertions are enabled.
     */
    public MinePresenter_Factory(
            dagger.MembersInjector<MinePresenter> minePresenterMembersInjector,
            javax.inject.Provider<Retrofit> apiClientProvider,
            javax.inject.Provider<MineContract.View> viewProvider) {
        assert minePresenterMembersInjector != null;
        this.minePresenterMembersInjector = minePresenterMembersInjector;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    // 每次调用都新建一个MinePresenter，并对其进行成员注入
    public MinePresenter newMinePresenter() {
        // Members injection runs after the constructor, so start sees the view and apiClient
        // fields already assigned.
        return dagger.internal.MembersInjectors.injectMembers(minePresenterMembersInjector,
                new MinePresenter(apiClientProvider.get(), viewProvider.get()));
    }

    public static dagger.internal.Factory<MinePresenter> create(
            dagger.MembersInjector<MinePresenter> minePresenterMembersInjector,
            javax.inject.Provider<Retrofit> apiClientProvider,
            javax.inject.Provider<MineContract.View> viewProvider) {
        return new MinePresenter_Factory(minePresenterMembersInjector, apiClientProvider, viewProvider);
    }
}
