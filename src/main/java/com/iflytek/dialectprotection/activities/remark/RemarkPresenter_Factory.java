/*
 * Creates a new RemarkPresenterImpl on every get, taking Retrofit and the view from their
 * providers and running the members injector on it before returning.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RemarkPresenter_Factory implements Factory<RemarkPresenterImpl> {
    private final MembersInjector<RemarkPresenterImpl> membersInjector;
    private final Provider<Retrofit> httpClient;
    private final Provider<RemarkContract.RemarkView> view;

    public RemarkPresenter_Factory(MembersInjector<RemarkPresenterImpl> membersInjector, Provider<Retrofit> httpClient, Provider<RemarkContract.RemarkView> view) {
        // Asserts only fire with JVM assertions enabled; otherwise null providers are stored and
        // fail at the first get.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert httpClient != null;
        this.httpClient = httpClient;
        assert view != null;
        this.view = view;
    }

    @Override
    public RemarkPresenterImpl get() {
        // The presenter is attached to its view before any caller receives it.
        return MembersInjectors.injectMembers(membersInjector, new RemarkPresenterImpl(httpClient.get(), view.get()));
    }

    public static Factory<RemarkPresenterImpl> create(
            MembersInjector<RemarkPresenterImpl> membersInjector, Provider<Retrofit> httpClient, Provider<RemarkContract.RemarkView> view) {
        return new RemarkPresenter_Factory(membersInjector, httpClient, view);
    }
}
