/*
 * Serializable grading result for one question: its id, score, status, graded response values and
 * comment. Item.setItemReport matches it to a question by questionId, and AnswerReportBean filters
 * on its status.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionReport implements Serializable {

    private String question_id;
    private String score;
    private QuestionReportStatus status;
    private List<String> response;
    private String comment;

    public String getQuestionId() {
        return question_id;
    }

    public void setQuestionId(String question_id) {
        this.question_id = question_id;
    }

    /**
     * null gives 0.
     */
    public Double getScore() {
        // The score is kept as text and parsed on each call, so "2.5" gives 2.5. Text that is not
        // a number throws NumberFormatException.
        return score == null ? 0D : Double.parseDouble(score);
    }

    public QuestionReportStatus getStatus() {
        return status;
    }

    public void setStatus(QuestionReportStatus status) {
        this.status = status;
    }

    public List<String> getResponse() {
        return response;
    }

    public void setResponse(List<String> response) {
        this.response = response;
    }

    public String getComment() {
        return comment;
    }
}
