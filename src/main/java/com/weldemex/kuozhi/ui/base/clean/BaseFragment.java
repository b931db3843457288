/*
 * Fragment base that also acts as its presenter's IBaseView. The context arrives in onAttach, and
 * onCreateView hands the framework the view prepared earlier. The fragment stays registered with
 * EventBus from onCreate to onDestroy. On destroy it also unsubscribes the presenter and dismisses
 * the loading dialog.
 */
package com.weldemex.kuozhi.ui.base.clean;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.bean.event.MessageEvent;
import com.weldemex.kuozhi.ui.base.IBasePresenter;
import com.weldemex.kuozhi.ui.base.IBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A subclass calls setContentView(int) in onCreate; onCreateView returns that view.
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements IBaseView {

    protected P mPresenter;

    protected Context mContext;

    private View mContentView;

    private ProgressDialog mLoadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // setContentView, the loading dialog and toasts all use this context, which is null before
        // onAttach.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy; handlers with the default thread mode run on
        // whichever thread posts.
        EventBus.getDefault().register(this);
    }

    protected void setContentView(int layoutResId) {
        // Inflated without a parent, so the layout root's own layout parameters are dropped. If
        // setContentView is never called, onCreateView returns null and the fragment has no view.
        mContentView = LayoutInflater.from(mContext).inflate(layoutResId, null, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Ignores the inflater and container it is given and returns the view built in onCreate.
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no event arrives while the presenter and dialog are being
        // released.
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
        // Dismisses any dialog still showing, so it is not left on screen after the fragment is
        // gone.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog(String message) {
        // One dialog is created lazily and reused; a later call only replaces its message and
        // shows it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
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
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        // Requires the fragment to be attached; getActivity() returns null otherwise.
        getActivity().finish();
    }

    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
