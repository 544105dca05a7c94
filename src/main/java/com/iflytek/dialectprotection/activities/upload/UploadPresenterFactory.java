/*
 * Builds UploadPresenter instances for Dagger. Each get call takes a Retrofit and a view from
 * their providers, constructs the presenter with them, and passes it through the members injector
 * before returning it.
 */
package com.iflytek.dialectprotection.activities.upload;

import retrofit2.Retrofit;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class UploadPresenterFactory implements Factory<UploadPresenter>{
  private final MembersInjector<UploadPresenter> membersInjector;
  private final Provider<Retrofit> retrofitProvider;
  private final Provider<UploadContract.UploadView> viewProvider;

  public UploadPresenterFactory(MembersInjector<UploadPresenter> membersInjector, Provider<Retrofit> retrofitProvider, Provider<UploadContract.UploadView> viewProvider) {
    // These asserts only check when Java assertions are enabled; otherwise a null provider is
    // stored and fails with a NullPointerException in get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public UploadPresenter get() {
    // The presenter is fully constructed before it reaches the members injector, so with
    // UploadMembersInjector attachView runs on a presenter that already holds its Retrofit and
    // view.
    return MembersInjectors.injectMembers(membersInjector, new UploadPresenter(retrofitProvider.get(), viewProvider.get()));
  }

  public static Factory<UploadPresenter> create(
      MembersInjector<UploadPresenter> membersInjector, Provider<Retrofit> retrofitProvider, Provider<UploadContract.UploadView> viewProvider) {
    return new UploadPresenterFactory(membersInjector, retrofitProvider, viewProvider);
  }
}
