/*
 * Presenter lifecycle; BaseActivity calls unsubscribe when the screen is destroyed.
 */
package com.weldemex.assessment.ui.base;

public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
