/*
 * Serializable self-review result that is only written here: a report id and the reviewed question
 * reports, with setters and no getters.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自评结果：报告 id 与待批阅小题的报告。
 */
public class SubmitReviewReport implements Serializable {

    private String report_id;
    private List<QuestionReport> question_reports;

    public void setReportId(String report_id) {
        this.report_id = report_id;
    }

    public void setQuestionReports(List<QuestionReport> question_reports) {
        this.question_reports = question_reports;
    }
}
