/*
 * Builds a new IndexPresenter on each get from the current Retrofit and view providers, then runs
 * the members injector on it, which calls attach. The three collaborators are kept as given. The
 * asserts check them only when assertions are enabled.
 */
package com.iflytek.dialectprotection.activities.index;

import retrofit2.Retrofit;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class IndexPresenter_Factory implements Factory<IndexPresenter> {
    private final MembersInjector<IndexPresenter> presenterInjector;
    private final Provider<Retrofit> dataSourceProvider;
    private final Provider<IndexContract.View> viewProvider;

    public IndexPresenter_Factory(
            MembersInjector<IndexPresenter> presenterInjector,
            Provider<Retrofit> dataSourceProvider,
            Provider<IndexContract.View> viewProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert dataSourceProvider != null;
        this.dataSourceProvider = dataSourceProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    /**
     * The presenter is returned only after injection, so every presenter from this factory is
     * already registered with its view.
     */
    @Override
    public IndexPresenter get() {
        return MembersInjectors.injectMembers(
                presenterInjector, new IndexPresenter(dataSourceProvider.get(), viewProvider.get()));
    }

    public static Factory<IndexPresenter> create(
            MembersInjector<IndexPresenter> presenterInjector,
            Provider<Retrofit> dataSourceProvider,
            Provider<IndexContract.View> viewProvider) {
        return new IndexPresenter_Factory(presenterInjector, dataSourceProvider, viewProvider);
    }
}
