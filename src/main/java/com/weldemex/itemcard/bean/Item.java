/*
 * Serializable item holding one or more questions that links saved data to them in both
 * directions. setItemReport and setItemResponse hand matching entries down to the questions by
 * question id. getItemResponse rebuilds a response from the questions for saving. Because
 * getItemResponse overwrites the itemResponse field, a response stored by setItemResponse is not
 * what a later get returns.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试题：一道或多道小题（材料题有多道），可带材料题解析。
 */
public class Item implements Serializable {

    private String id;
    private ItemType type;
    private String analysis;
    private List<ItemQuestion> questions;
    private ItemReport itemReport;
    private ItemResponse itemResponse;
    /**
     * Neither mode flag has a setter in this class, so each stays false unless serialization or
     * reflection fills it.
     */
    private boolean questionMarkerMode;
    private boolean showFavoriteMode;

    public String getId() {
        return id;
    }

    public ItemType getType() {
        return type;
    }

    public String getAnalysis() {
        return analysis;
    }

    public List<ItemQuestion> getQuestions() {
        return questions;
    }

    public ItemReport getItemReport() {
        return itemReport;
    }

    /**
     * Hands each question the report whose question id matches its own. A null report only
     * clears the field.
     */
    public void setItemReport(ItemReport itemReport) {
        this.itemReport = itemReport;
        if (itemReport == null) {
            return;
        }
        // Every report is scanned for each question with no break, so a duplicate question id lets
        // the later report win. Questions with no match keep whatever report they already had.
        for (ItemQuestion question : getQuestions()) {
            for (QuestionReport questionReport : itemReport.getQuestionReports()) {
                // The question's id is on the left, so a report whose question id is null never
                // matches.
                if (question.getId().equals(questionReport.getQuestionId())) {
                    question.setItemQuestionReport(questionReport);
                }
            }
        }
    }

    /**
     * Hands each question its saved response, matched by question id. A null response only
     * clears the field.
     */
    public void setItemResponse(ItemResponse itemResponse) {
        this.itemResponse = itemResponse;
        if (itemResponse == null) {
            return;
        }
        // Matching works as in setItemReport: later duplicates win, and unmatched questions keep
        // their previous response.
        for (ItemQuestion question : getQuestions()) {
            for (QuestionResponse questionResponse : itemResponse.getQuestionResponses()) {
                if (question.getId().equals(questionResponse.getQuestionId())) {
                    question.setItemQuestionResponse(questionResponse);
                }
            }
        }
    }

    /**
     * Rebuilt from the questions' current responses on every call, so the widgets' live answers
     * are included.
     */
    public ItemResponse getItemResponse() {
        // Assigned to the field, not a local, so each call replaces whatever setItemResponse
        // stored.
        itemResponse = new ItemResponse();
        itemResponse.setItemId(id);
        List<QuestionResponse> questionResponses = new ArrayList<>();
        for (ItemQuestion question : getQuestions()) {
            // One entry per question, in question order, taken as each question returns it.
            questionResponses.add(question.getItemQuestionResponse());
        }
        itemResponse.setQuestionResponses(questionResponses);
        return itemResponse;
    }

    public boolean isQuestionMarkerMode() {
        return questionMarkerMode;
    }

    public boolean isShowFavoriteMode() {
        return showFavoriteMode;
    }
}
