/*
 * Screen base that also acts as its presenter's IBaseView: loading dialog, toast and close calls
 * land here. onDestroy releases the presenter's subscriptions and any open dialog.
 */
package com.weldemex.kuozhi.ui.base.standard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.weldemex.kuozhi.bean.event.MessageEvent;
import com.weldemex.kuozhi.ui.base.IBasePresenter;
import com.weldemex.kuozhi.ui.base.IBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets the layout of layoutId(), then calls initView(). Registered with EventBus while created.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends FragmentActivity implements IBaseView {

    protected P mPresenter;

    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set and before initView, so an event posted during
        // initView already reaches the handlers.
        EventBus.getDefault().register(this);
        // initView runs after this call, so it can look up views of the layout.
        setContentView(layoutId());
        initView();
    }

    /**
     * Must return a valid layout resource id, because it is passed straight to setContentView.
     */
    protected abstract int layoutId();

    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // mPresenter stays null unless a subclass assigns it; in that case nothing is
        // unsubscribed.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog(String message) {
        // One dialog is created lazily and reused; a later call only changes the message and shows
        // it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Delivered on the main thread, so overrides may touch views. Both handlers take MessageEvent,
     * so every posted MessageEvent reaches both, and onCreredentialExpired runs on the posting
     * thread instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    @Subscribe
    public void onCredentialExpired(MessageEvent messageEvent) {
    }
}
