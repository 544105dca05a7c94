/*
 * Supplies the view held by a PhraseModule and throws NullPointerException if that view is null.
 * PhraseComponent wraps this factory in DoubleCheck, so the module is asked only once.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideViewFactory implements Factory<PhraseContract.PhraseView> {
  private final PhraseModule module;

  public ProvideViewFactory(PhraseModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PhraseContract.PhraseView get() {
    return provideView();
  }

  public PhraseContract.PhraseView provideView() {
    return
        Preconditions.checkNotNull(
            module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhraseContract.PhraseView> create(PhraseModule module) {
    return new ProvideViewFactory(module);
  }
}
