/*
 * Single-call contract; courseId goes into the request path and the token into the X-Auth-Token
 * header.
 */
package com.weldemex.kuozhi.module.study.course.service;

import com.weldemex.kuozhi.bean.study.course.CourseTaskResult;

import rx.Observable;

public interface ICourseService {

    /**
     * A course with its tasks; the result arrives on the main thread.
     */
    Observable<CourseTaskResult> getCourse(int courseId, String token);
}
