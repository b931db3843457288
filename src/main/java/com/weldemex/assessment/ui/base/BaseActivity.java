/*
 * Base for the module's screens. It holds the presenter that subclasses create, shows toasts, a
 * reusable loading dialog and a toolbar title. On destroy it hides the dialog and unsubscribes the
 * presenter.
 */
package com.weldemex.assessment.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.weldemex.assessment.R;

/**
 * 测评模块的基础页面：提示、加载框和关闭
 */
public abstract class BaseActivity<T extends BasePresenter> extends FragmentActivity {
    protected T mPresenter;
    private ProgressDialog mLoadingDialog;

    public Context getContext() {
        return this;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void close() {
        finish();
    }

    /**
     * Requires the current layout to contain tv_title.
     */
    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void showLoadingDialog(String msg) {
        // The dialog is created once and reused. It cannot be cancelled by the back key or an
        // outside touch, so only dismissLoadingDialog closes it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog(String msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        dismissLoadingDialog("");
        // mPresenter stays null on screens whose data never arrived.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
        super.onDestroy();
    }
}
