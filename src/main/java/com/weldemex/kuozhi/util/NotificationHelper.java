/*
 * Maps a notification type string to the Chinese title shown for it, falling back to a general
 * title.
 */
package com.weldemex.kuozhi.util;

/**
 * Titles of the notification types.
 */
public class NotificationHelper {

    public static String getName(String type) {
        // type must not be null: a switch on a String throws NullPointerException for null instead
        // of reaching default.
        switch (type) {
            case "course.join":
                return "加入课程";
            case "course.quit":
                return "退出课程";
            case "course.deadline":
                return "课程到期提醒";
            case "course.announcement.create":
                return "课程公告";
            case "classroom.join":
                return "加入班级";
            case "classroom.quit":
                return "退出班级";
            case "classroom.deadline":
                return "班级到期提醒";
            case "classroom.announcement.create":
                return "班级公告";
            case "live.start":
            // The dotted and underscored spellings of the live-start type share one title.
            case "live_start":
                return "直播开始";
            case "course.thread.elite":
                return "话题加精";
            case "course.thread.unelite":
                return "话题取消加精";
            case "course.thread.stick":
                return "话题置顶";
            case "course.thread.unstick":
                return "话题取消置顶";
            case "course.thread.update":
                return "话题更新";
            case "course.thread.post.update":
                return "回复更新";
            case "course.thread.post.at":
                return "有人@了你";
            case "course.thread.rejected":
                return "话题未通过审核";
            case "course.thread.published":
                return "话题已发布";
            case "question.answered":
                return "问题已回答";
            case "question.created":
                return "新的提问";
            case "testpaper.reviewed":
                return "试卷已批阅";
            // Matching is exact and case-sensitive, so any unlisted or differently cased type gets
            // the general title.
            default:
                return "通知";
        }
    }
}
