/*
 * Contract whose two summary calls take course, task and media ids. finishTask also sends a score
 * and yields a TaskEvent, whose next task may be null.
 */
package com.weldemex.kuozhi.module.study.task.service;

import com.weldemex.kuozhi.bean.study.common.TaskEvent;
import com.weldemex.kuozhi.bean.study.tasks.homework.HWSummaryBean;

import rx.Observable;

/**
 * Task summaries and finishing; results arrive on the main thread.
 */
public interface ITaskService {

    /**
     * For homework tasks; the other summary serves exercise and brush_question tasks.
     */
    Observable<HWSummaryBean> getHomeworkSummary(int courseId, int taskId, int mediaId, String token);

    /**
     * For exercise and brush_question tasks.
     */
    Observable<HWSummaryBean> getExerciseSummary(int courseId, int taskId, int mediaId, String token);

    Observable<TaskEvent> finishTask(int courseId, int taskId, float score, String token);
}
