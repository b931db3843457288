/*
 * Binds each wrong-answer question bank entry to a row of the shared course list layout, hiding
 * the layout's course-number, live, menu and card-count views and filling in the cover, title,
 * question count and a source line. Cover images load through one Glide RequestManager made from
 * the constructor's context. The adapter also implements LoadMoreModule, so the list can page in
 * more entries.
 */
package com.weldemex.kuozhi.ui.study.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.study.itembank.exercises.WrongBrushQuestionBank;
import com.weldemex.kuozhi.module.Constants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StudyWrongBrushQuestionListAdapter extends BaseQuickAdapter<WrongBrushQuestionBank, BaseViewHolder> implements LoadMoreModule {
    private RequestManager mRequestManager;

    public StudyWrongBrushQuestionListAdapter(Context context) {
        super(R.layout.item_study_type_list);
        // Glide.with(context) ties image requests to that context's lifecycle, and this one
        // manager serves every row the adapter binds.
        mRequestManager = Glide.with(context);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @Nullable WrongBrushQuestionBank item) {
        // These four views are hidden on every bind, so a recycled row never shows them for this
        // list.
        holder.setGone(R.id.tvCourseNum, true);
        holder.setGone(R.id.llLive, true);
        holder.setGone(R.id.ivMenu, true);
        holder.setGone(R.id.card_num, true);
        // No image request is made when the course set or its cover is null; a recycled ivCover
        // then has its earlier load cleared, so it shows no other row's cover.
        if (item.getCourseSet() != null && item.getCourseSet().cover != null) {
            mRequestManager.load(item.getCourseSet().cover.large)
                    .apply(Constants.IMAGE_COURSE_OPTION)
                    .into((ImageView) holder.getView(R.id.ivCover));
        } else {
            mRequestManager.clear((ImageView) holder.getView(R.id.ivCover));
        }
        holder.setText(R.id.tvTitle, item.getTaskTitle());
        // The count is shown with a question suffix, so a count of 12 renders as "12题".
        holder.setText(R.id.tvStudyProgress, String.format("%s题", item.getCount()));
        holder.setTextColor(R.id.tvStudyProgress, ColorUtils.getColor(R.color.font_999999));
        // The positional arguments are the course set title, the task sequence and the task type
        // name; title "A", sequence 3 and type "video" give 来自《A》-课时3-video任务.
        holder.setText(R.id.tvPlaneName, String.format("来自《%1$s》-课时%2$s-%3$s任务", item.getCourseSetTitle(), item.getTaskSeq(), item.getTaskTypeName()));
    }
}
