/*
 * Holds one question's answer strings, status and single-submit flag.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionResponse implements Serializable {

    private String question_id;
    private String is_single_submit;
    private List<String> response;
    private QuestionReportStatus status;

    public String getQuestionId() {
        return question_id;
    }

    public void setQuestionId(String questionId) {
        this.question_id = questionId;
    }

    /**
     * Never returns null: an unset list reads as a new empty list that is not stored, so anything
     * added to it is lost.
     */
    public List<String> getResponse() {
        if (response == null) {
            return new ArrayList<>();
        }

        return response;
    }

    public void setResponse(List<String> response) {
        this.response = response;
    }

    /**
     * True when there are no answers or every answer is empty, so ["", ""] gives true and ["",
     * "B"] gives false.
     */
    public boolean isAnswerNotResponse() {
        if (this.getResponse() == null || this.getResponse().size() <= 0 ) {
            return true;
        }

        for (String value:this.getResponse()) {
            if (!value.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public QuestionReportStatus getStatus() {
        return status;
    }

    public void setStatus(QuestionReportStatus status) {
        this.status = status;
    }

    /**
     * Only the string "1" reads as true; null or other values give false.
     */
    public boolean getIsSingleSubmit() {
        return this.is_single_submit != null && this.is_single_submit.equals("1");
    }

    public void setIsSingleSubmit(String is_single_submit) {
        this.is_single_submit = is_single_submit;
    }
}
