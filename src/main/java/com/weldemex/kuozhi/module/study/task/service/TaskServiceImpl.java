/*
 * Implements ITaskService with one Retrofit interface. Each method asks HttpUtils.create for an
 * Api, puts the course and task ids into the path and the token into the X-Auth-Token header, and
 * moves delivery onto the Android main thread with observeOn. The two summaries are GETs that
 * differ only in their path. Finishing is a POST whose JSON body holds only the score.
 */
package com.weldemex.kuozhi.module.study.task.service;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.bean.study.common.TaskEvent;
import com.weldemex.kuozhi.bean.study.tasks.homework.HWSummaryBean;
import com.weldemex.kuozhi.util.http.HttpUtils;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TaskServiceImpl implements ITaskService {

    /**
     * Both summary endpoints send mediaId as the media_id query parameter.
     */
    interface Api {
        @GET("api/courses/{courseId}/tasks/{taskId}/homework_summary")
        Observable<HWSummaryBean> getHomeworkSummary(@Path("courseId") int courseId, @Path("taskId") int taskId,
                                                     @Query("media_id") int mediaId, @Header("X-Auth-Token") String token);

        @GET("api/courses/{courseId}/tasks/{taskId}/exercise_summary")
        Observable<HWSummaryBean> getExerciseSummary(@Path("courseId") int courseId, @Path("taskId") int taskId,
                                                     @Query("media_id") int mediaId, @Header("X-Auth-Token") String token);

        @POST("api/courses/{courseId}/tasks/{taskId}/finish")
        Observable<TaskEvent> finishTask(@Path("courseId") int courseId, @Path("taskId") int taskId,
                                         @Body JsonObject body, @Header("X-Auth-Token") String token);
    }

    @Override
    public Observable<HWSummaryBean> getHomeworkSummary(int courseId, int taskId, int mediaId, String token) {
        return HttpUtils.create(Api.class).getHomeworkSummary(courseId, taskId, mediaId, token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HWSummaryBean> getExerciseSummary(int courseId, int taskId, int mediaId, String token) {
        return HttpUtils.create(Api.class).getExerciseSummary(courseId, taskId, mediaId, token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<TaskEvent> finishTask(int courseId, int taskId, float score, String token) {
        // Builds a body holding only the score, as a JSON number; for example, 92.5f is sent as
        // 92.5.
        JsonObject body = new JsonObject();
        body.addProperty("score", score);
        // The observable is cold and each subscription sends its own POST, so subscribing twice
        // finishes the task twice.
        return HttpUtils.create(Api.class).finishTask(courseId, taskId, body, token)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
