/*
 * Pairs an empty presenter interface with a view that is handed its presenter through
 * ResultCallback.
 */
package com.iflytek.dialectprotection.activities.remark;

import com.iflytek.dialectprotection.base.ResultCallback;

public class MarkContract {
    public interface MarkPresenter{
    }
    public interface MarkView extends ResultCallback<MarkPresenter>{
    }

}
