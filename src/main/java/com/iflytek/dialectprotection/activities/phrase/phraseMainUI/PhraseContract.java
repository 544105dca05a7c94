/*
 * Declares the two sides of the phrase screen: the view receives the category list and, through
 * ResultCallback, the presenter attached to it.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import com.iflytek.dialectprotection.base.ResultCallback;
import com.iflytek.dialectprotection.bean.PhraseTypeBean;

import java.util.List;

public class PhraseContract {

    /**
     * This interface has no methods, so callers cast to PhrasePresenterImpl to reach
     * requestPhraseTypes.
     */
    public interface PhrasePresenter {
    }


    public interface PhraseView extends ResultCallback<PhrasePresenter> {

        void showPhraseTypes(List<PhraseTypeBean.BizBean.Category> list);
    }
}
