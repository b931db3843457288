/*
 * Holds classroom display switches parsed by Gson from snake_case JSON keys; each Boolean stays
 * null when its key is absent.
 */
package com.weldemex.kuozhi.bean.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 班级基础设置
 */
public class ClassroomSetting implements Serializable {

    @SerializedName("show_thread")
    public Boolean showThread;

    @SerializedName("show_review")
    public Boolean showReview;

    @SerializedName("show_student_num_enabled")
    public Boolean showStudentNumEnabled;//展示学生人数
}
