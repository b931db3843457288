/*
 * Carries the result summary of one section: scores, per-status question counts and the list of
 * item reports. Scores are parsed to Double on read, while the counts stay as the raw strings that
 * were set. getItemReportsMap turns the item report list into a lookup keyed by item id.
 * AssessmentSectionBean.setSectionReport uses that lookup to hand each item its report.
 */
package com.weldemex.itemcard.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.List;

public class SectionReportBean implements Serializable {

    private String section_id;
    private String section_name;
    private String total_score;
    private String score;
    private String question_count;
    private String right_question_num;
    private String wrong_question_num;
    private String reviewing_question_num;
    private String no_answer_question_num;
    private String part_right_question_num;
    private List<ItemReport> item_reports;

    public String getSectionId() {
        return section_id;
    }

    public void setSectionId(String section_id) {
        this.section_id = section_id;
    }

    public String getSectionName() {
        return section_name;
    }

    public void setSectionName(String section_name) {
        this.section_name = section_name;
    }

    /**
     * An unset total reads as 0.0 and "100" reads as 100.0. Malformed text throws
     * NumberFormatException.
     */
    public Double getTotalScore() {
        if (total_score == null) {
            return 0D;
        } else {
            return Double.parseDouble(total_score);
        }
    }

    public void setTotalScore(String total_score) {
        this.total_score = total_score;
    }

    /**
     * Parses the same way as getTotalScore: null gives 0.0 and "87.5" gives 87.5.
     */
    public Double getScore() {
        if (score == null) {
            return 0D;
        } else {
            return Double.parseDouble(score);
        }
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returned unparsed, like the other per-status counts below, so callers must convert them
     * themselves.
     */
    public String getQuestionCount() {
        return question_count;
    }

    public void setQuestionCount(String question_count) {
        this.question_count = question_count;
    }

    public String getRightQuestionNum() {
        return right_question_num;
    }

    public void setRightQuestionNum(String right_question_num) {
        this.right_question_num = right_question_num;
    }

    public String getWrongQuestionNum() {
        return wrong_question_num;
    }

    public void setWrongQuestionNum(String wrong_question_num) {
        this.wrong_question_num = wrong_question_num;
    }

    public String getReviewingQuestionNum() {
        return reviewing_question_num;
    }

    public void setReviewingQuestionNum(String reviewing_question_num) {
        this.reviewing_question_num = reviewing_question_num;
    }

    public String getNoAnswerQuestionNum() {
        return no_answer_question_num;
    }

    public void setNoAnswerQuestionNum(String no_answer_question_num) {
        this.no_answer_question_num = no_answer_question_num;
    }

    public String getPartRightQuestionNum() {
        return part_right_question_num;
    }

    public void setPartRightQuestionNum(String part_right_question_num) {
        this.part_right_question_num = part_right_question_num;
    }

    /**
     * May return null when no list was set, unlike getItemReportsMap.
     */
    public List<ItemReport> getItemReports() {
        return item_reports;
    }

    /**
     * Builds a new map on each call, keyed by item id in list order. A missing list gives an empty
     * map, and a repeated item id keeps only the later report.
     */
    public LinkedTreeMap<String, ItemReport> getItemReportsMap() {
        LinkedTreeMap<String, ItemReport> itemReportsMap = new LinkedTreeMap<>();

        if (item_reports != null) {
            for (ItemReport itemReport : item_reports) {
                itemReportsMap.put(itemReport.getItemId(), itemReport);
            }
        }

        return itemReportsMap;
    }

    public void setItemReports(List<ItemReport> item_reports) {
        this.item_reports = item_reports;
    }
}
