/*
 * Presents a full-screen dialog that lists replay entries as plain strings and reports which one
 * the user picks. newInstance puts the list into the arguments and passes the click listener to
 * the constructor. initView reads the list back, binds it to the ListView through an ArrayAdapter,
 * and on a tap forwards the event to the listener before dismissing. The close icon only
 * dismisses.
 */
package com.weldemex.kuozhi.ui.study.tasks.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.ui.base.standard.BaseDialogFragment;
import com.weldemex.kuozhi.ui.widget.ESNewIconView;

import java.util.ArrayList;
import java.util.List;

public class LiveReplayListFragment extends BaseDialogFragment {
    @BindView(R.id.iv_close)
    ESNewIconView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.TL_toolbar)
    RelativeLayout tlToolbarLayout;
    @BindView(R.id.listview)
    ListView listview;

    /**
     * 数据源
     */
    private List<String> dataList;

    /**
     * May be null; the item click handler checks it before each call.
     */
    AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * For the system, which recreates the dialog after a rotation or a restore: the list comes back
     * from the arguments, the listener does not.
     */
    public LiveReplayListFragment() {
        this(null);
    }

    public LiveReplayListFragment(AdapterView.OnItemClickListener listener) {
        // Overwritten in initView by the list from the arguments.
        dataList = new ArrayList<>();
        this.mOnItemClickListener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_replay_list;
    }

    @Override
    protected void initView() {
        super.initView();

        tvTitle.setText("回放视频");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Requires arguments, as newInstance sets them. Without arguments this call fails; without
        // a "list" entry the adapter receives a null list.
        dataList = (List<String>) getArguments().getSerializable("list");

        //设置数据适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_replay_list, dataList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
                // Dismisses after every tap, whether or not a listener is set.
                dismiss();
            }
        });

    }

    /**
     * The list goes into the arguments so it comes back after recreation; the listener is kept
     * only in the field.
     */
    public static LiveReplayListFragment newInstance(ArrayList<String> list, AdapterView.OnItemClickListener listener) {
        LiveReplayListFragment fragment = new LiveReplayListFragment(listener);
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setDialogStyle() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        //设置弹窗占满
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        //设置窗口背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The Back key dismisses the dialog, but a touch outside it does not.
        getDialog().setCanceledOnTouchOutside(false);//触摸屏幕是否取消
        getDialog().setCancelable(true);//是否支持取消（按返回键取消）
    }
}
