/*
 * Serializable favourite record pairing the favourite's own id with a question id, plus the
 * favourited question when present. AssessmentBean looks these up by question id.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;

public class ItemQuestionFavorite implements Serializable {

    private String id;
    private String question_id;
    private ItemQuestion question;

    /**
     * The favourite's own id, used to cancel it.
     */
    public String getQuestionFavoriteId() {
        return id;
    }

    public String getQuestionId() {
        return question_id;
    }

    /**
     * The only writable field, so a favourite built on the client carries just a question id.
     */
    public void setQuestionId(String question_id) {
        this.question_id = question_id;
    }

    public ItemQuestion getQuestion() {
        return question;
    }
}
