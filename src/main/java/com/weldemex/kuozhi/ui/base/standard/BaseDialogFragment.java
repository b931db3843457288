/*
 * Dialog base that stays registered with EventBus from onCreate to onDestroy. Subclasses must
 * supply layoutId and setDialogStyle, and may override initView.
 */
package com.weldemex.kuozhi.ui.base.standard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * Inflates layoutId(), binds its views with ButterKnife, then calls initView(). setDialogStyle()
 * runs once the dialog is shown, because its window exists only then.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the framework
        // adds the view itself.
        View view = inflater.inflate(layoutId(), container, false);
        // Bound before initView, so initView can use the bound view fields.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, for example again after the app returns from the background, so
        // setDialogStyle may run many times.
        setDialogStyle();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract int layoutId();

    protected void initView() {
    }

    protected abstract void setDialogStyle();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
