package com.iflytek.dialectprotection.base;

/**
 * Lets a presenter hand itself to its view.
 */
public interface ResultCallback<T> {

    /**
     * Implemented by views; the presenter calls it with itself.
     */
    void setPresenter(T presenter);
}
