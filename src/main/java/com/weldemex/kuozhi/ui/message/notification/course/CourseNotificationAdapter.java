/*
 * Holds the notifications in arrival order and binds each one to an item_notify_layout row. The
 * title comes from NotificationHelper for the type, the time from the created time, and the
 * content depends on the type. Most linked types turn the HTML message into plain text and add a
 * colored "check" label. Thread moderation types and unknown types show the message unchanged.
 * Question types hide the title and the divider.
 */
package com.weldemex.kuozhi.ui.message.notification.course;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.message.im.Notify;
import com.weldemex.kuozhi.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import utils.TimeUtils;

public class CourseNotificationAdapter extends RecyclerView.Adapter<CourseNotificationAdapter.ViewHolder> {

    /**
     * Only ever appended to. The activity reads this same list through getList to find the tapped
     * item by position.
     */
    private List<Notify> mList;

    private Context mContext;

    public CourseNotificationAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
    }

    public void addNotificationItems(List<Notify> list) {
        mList.addAll(list);
        // A full refresh is used because appended items come from pages of any size.
        notifyDataSetChanged();
    }

    public List<Notify> getList() {
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notify notify = mList.get(position);
        holder.titleView.setText(NotificationHelper.getName(notify.getType()));
        // Every branch sets the title and divider visibility explicitly because holders are
        // recycled. Without that, a row reused after a question item would keep its title hidden.
        switch (notify.getType()) {
            case "live.start":
            case "live_start":
            case "course.thread.elite":
            case "course.thread.update":
            case "course.thread.stick":
            case "course.thread.unstick":
            case "course.thread.unelite":
            case "course.thread.post.update":
            case "course.join":
            case "course.quit":
            case "course.deadline":
            case "classroom.join":
            case "classroom.quit":
            case "classroom.deadline":
            case "course.announcement.create":
            case "classroom.announcement.create":
            case "course.thread.post.at":
                holder.titleView.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                // Html.fromHtml drops the markup, and the plain text gets the colored check label
                // appended.
                holder.contentView.setText(coverContentColor(Html.fromHtml(notify.getMessage()).toString(), mContext.getString(R.string.check)));
                break;
            case "course.thread.rejected":
            case "course.thread.published":
                holder.titleView.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.contentView.setText(notify.getMessage());
                break;
            case "question.answered":
            case "question.created":
                holder.titleView.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.contentView.setText(coverContentColor(Html.fromHtml(notify.getMessage()).toString(), mContext.getString(R.string.check)));
                break;
            default:
                holder.titleView.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.contentView.setText(notify.getMessage());
                break;
        }
        holder.timeView.setText(TimeUtils.convertMills2Date(notify.getCreatedTime()));
    }

    /**
     * Colors only the appended flag. Example: a 6-character message with a 2-character flag gives
     * begin 6 and end 8, so characters 6 to 7 take primary_color. With SPAN_EXCLUSIVE_INCLUSIVE,
     * text inserted at the end would extend the span.
     */
    private SpannableString coverContentColor(String notify, String flag) {
        int begin = notify.length();
        int end = (notify + flag).length();
        SpannableString buffer = new SpannableString(notify + flag);
        int colorInt = mContext.getResources().getColor(R.color.primary_color);
        buffer.setSpan(new ForegroundColorSpan(colorInt), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return buffer;
    }

    /**
     * Caches the row's views once per inflated layout so binding does not repeat findViewById
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView titleView;
        TextView contentView;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_notify_time);
            titleView = itemView.findViewById(R.id.tv_notify_title);
            line = itemView.findViewById(R.id.line);
            contentView = itemView.findViewById(R.id.tv_notify_content);
        }
    }

}
