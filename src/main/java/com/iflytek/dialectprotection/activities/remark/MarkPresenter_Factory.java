/*
 * Builds a fresh MarkPresenterImpl on each get from the current Retrofit and view providers, then
 * passes it through the members injector before returning it.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class MarkPresenter_Factory implements Factory<MarkPresenterImpl> {
    private final MembersInjector<MarkPresenterImpl> membersInjector;
    private final Provider<Retrofit> markService;
    private final Provider<MarkContract.MarkView> view;

    public MarkPresenter_Factory(MembersInjector<MarkPresenterImpl> membersInjector, Provider<Retrofit> markService, Provider<MarkContract.MarkView> view) {
        // These asserts run only when the JVM enables assertions; otherwise nulls are stored as
        // given.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert markService != null;
        this.markService = markService;
        assert view != null;
        this.view = view;
    }

    @Override
    public MarkPresenterImpl get() {
        // Returning through MembersInjectors.injectMembers means the caller only ever sees a
        // presenter already attached to its view.
        return MembersInjectors.injectMembers(membersInjector, new MarkPresenterImpl(markService.get(), view.get()));
    }

    public static Factory<MarkPresenterImpl> create(
            MembersInjector<MarkPresenterImpl> membersInjector, Provider<Retrofit> markService, Provider<MarkContract.MarkView> view) {
        return new MarkPresenter_Factory(membersInjector, markService, view);
    }
}
