/*
 * Fetches one course with its tasks. Each call asks HttpUtils.create for the Retrofit Api, issues
 * a GET on the course path with the token header, and delivers the CourseTaskResult on the Android
 * main thread. Nothing is sent until someone subscribes.
 */
package com.weldemex.kuozhi.module.study.course.service;

import com.weldemex.kuozhi.bean.study.course.CourseTaskResult;
import com.weldemex.kuozhi.util.http.HttpUtils;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CourseServiceImpl implements ICourseService {

    interface Api {
        @GET("api/courses/{courseId}")
        Observable<CourseTaskResult> getCourse(@Path("courseId") int courseId, @Header("X-Auth-Token") String token);
    }

    @Override
    public Observable<CourseTaskResult> getCourse(int courseId, String token) {
        return HttpUtils.create(Api.class).getCourse(courseId, token).observeOn(AndroidSchedulers.mainThread());
    }
}
