package com.weldemex.kuozhi.ui.base;

/**
 * Calls a presenter makes on its screen: loading dialog, toast and closing.
 */
public interface IBaseView {
    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    void showToast(String message);

    void close();
}
