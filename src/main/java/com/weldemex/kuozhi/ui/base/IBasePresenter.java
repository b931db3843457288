package com.weldemex.kuozhi.ui.base;

/**
 * Lifecycle pair; the base screens call unsubscribe on their presenter in onDestroy.
 */
public interface IBasePresenter {
    void subscribe();

    void unsubscribe();
}
