/*
 * Serializable saved response for one item: its id and its question responses.
 * Item.getItemResponse builds it from the questions, and Item.setItemResponse reads it back,
 * matching entries by question id.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.List;

public class ItemResponse implements Serializable {

    private String item_id;
    private List<QuestionResponse> question_responses;

    public String getItemId() {
        return item_id;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public List<QuestionResponse> getQuestionResponses() {
        return question_responses;
    }

    /**
     * Stores the given list itself, so later changes to that list show through.
     */
    public void setQuestionResponses(List<QuestionResponse> question_responses) {
        this.question_responses = question_responses;
    }
}
