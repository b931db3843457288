/*
 * Wraps a wrong-question practice entry with its course set and task. It adds display getters that
 * read through those nested objects. Each getter tolerates a missing nested object, returning an
 * empty string or 0 instead of failing.
 */
package com.weldemex.kuozhi.bean.study.itembank.exercises;

import com.weldemex.kuozhi.bean.study.courseset.CourseSet;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 错题刷题
 */
@Data
@ToString
public class WrongBrushQuestionBank implements Serializable {

    private String id;
    private String courseSetId;
    private String courseId;
    private String taskId;
    private String answerSceneId;
    private String count;
    private CourseTaskBean task;
    private CourseSet courseSet;


    public String getCourseSetTitle() {
        return getCourseSet() != null ? getCourseSet().title : "";
    }

    public String getTaskTitle() {
        return getTask() != null ? getTask().title : "";
    }


    public int getTaskSeq() {
        return getTask() != null ? getTask().seq : 0;
    }

    public String getTaskTypeName() {
        if (getTask() != null) {
            // Maps known task type codes to Chinese labels, so "homework" becomes 作业; any other
            // code breaks out and returns the empty string.
            switch (getTask().type) {
                case "testpaper":
                    return "考试";
                case "homework":
                    return "作业";
                case "exercise":
                    return "练习";
                case "brush_question":
                    return "刷题";
                default:
                    break;

            }
        }
        return "";
    }
}
