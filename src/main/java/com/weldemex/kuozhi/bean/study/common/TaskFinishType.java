/*
 * Groups the string codes for how a task counts as finished; source-only retention means the
 * annotation leaves no trace in compiled classes.
 */
package com.weldemex.kuozhi.bean.study.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 任务完成类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TaskFinishType {
    String END = "end";

    /**
     * 任务观看一定时间
     */
    String TIME = "time";

    /**
     * 考试达到指定分数
     */
    String SCORE = "score";

    String RATE_RATE = "rate_rate";

    /**
     * 提交
     */

    String SUBMIT = "submit";


}
