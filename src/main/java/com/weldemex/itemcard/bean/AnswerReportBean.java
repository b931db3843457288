/*
 * Serializable report on one graded answer: score, right rate, grade, comment, review time and the
 * per-section reports. The section reports nest item reports, which nest question reports.
 * getReviewQuestionReports walks all three levels to collect the question reports still marked
 * reviewing.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerReportBean implements Serializable {

    private String id;
    private double score;
    private int right_rate;
    private Grade grade;
    private String comment;
    private long review_time;
    private List<SectionReportBean> section_reports;

    /**
     * none is a constant of its own, distinct from a null grade.
     */
    public enum Grade {
        none,
        excellent,
        good,
        passed,
        unpassed
    }

    public String getId() {
        return id;
    }

    public double getScore() {
        return score;
    }

    /**
     * Percent of right questions, e.g. 75 for 3 of 4.
     */
    public int getRightRate() {
        return right_rate;
    }

    public Grade getGrade() {
        return grade;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Seconds since the epoch.
     */
    public long getReviewTime() {
        return review_time;
    }

    public List<SectionReportBean> getSectionReports() {
        return section_reports;
    }

    /**
     * The reports of the questions still under review, section by section.
     */
    public List<QuestionReport> getReviewQuestionReports() {
        // A new list is built on every call, ordered by section, then item, then question. It is
        // empty when no question is under review.
        List<QuestionReport> result = new ArrayList<>();
        for (SectionReportBean sectionReport : section_reports) {
            for (ItemReport itemReport : sectionReport.getItemReports()) {
                for (QuestionReport questionReport : itemReport.getQuestionReports()) {
                    // Comparing enum constants with == is exact, and it is simply false for a null
                    // status, so a question report without a status is skipped rather than
                    // throwing.
                    if (QuestionReportStatus.reviewing == questionReport.getStatus()) {
                        result.add(questionReport);
                    }
                }
            }
        }
        return result;
    }
}
