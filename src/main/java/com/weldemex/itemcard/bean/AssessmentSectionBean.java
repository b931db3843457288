/*
 * Models one assessment section and links its items to per-item reports and responses. The setters
 * for the section report and the section response fan their per-item entries out to the items by
 * item id. getSectionResponse goes the other way, collecting each item's current response into a
 * new section response. getItemQuestions flattens the items into one question list and stamps each
 * question with its position, and getQuestionCount is derived from that list.
 */
package com.weldemex.itemcard.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentSectionBean implements Serializable {

    private String id;
    private String name;
    private String seq;
    private String question_count;
    private String description;
    private String item_count;
    private String total_score;
    private String assessment_id;
    private ScoreRule score_rule;
    private List<Item> items;
    private SectionReportBean sectionReport;
    private SectionResponseBean sectionResponse;
    private AnswerSceneBean answerScene;
    private boolean needScore;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTotalScore() {
        return total_score;
    }

    public void setTotalScore(String total_score) {
        this.total_score = total_score;
    }

    public String getAssessmentId() {
        return assessment_id;
    }

    public void setAssessmentId(String assessment_id) {
        this.assessment_id = assessment_id;
    }

    public String getItemCount() {
        return item_count;
    }

    public void setItemCount(String item_count) {
        this.item_count = item_count;
    }

    /**
     * Counted from the current items rather than from a stored field. Because it goes through
     * getItemQuestions, it also restamps every question's indexes.
     */
    public int getQuestionCount() {
        return getItemQuestions().size();
    }

    public void setQuestionCount(String question_count) {
        this.question_count = question_count;
    }

    public ScoreRule getScoreRule() {
        return score_rule;
    }

    public void setScoreRule(ScoreRule score_rule) {
        this.score_rule = score_rule;
    }


    /**
     * A missing list gives a new empty list that is not kept, so items cannot be added through it.
     */
    public List<Item> getItems() {
        if (this.items == null) {
            return new ArrayList<>();
        }

        return this.items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }


    /**
     * Builds a new list on each call and writes into each question its item id, the item's index
     * in the section and its index within the item. Item A with two questions and item B with one
     * give (A,0,0), (A,0,1) and (B,1,0).
     */
    public List<ItemQuestion> getItemQuestions() {
        List<ItemQuestion> itemQuestions = new ArrayList<>();

        int i = 0;
        for (Item item : this.getItems()) {
            int j = 0;
            for (ItemQuestion question : item.getQuestions()) {
                question.setItemId(item.getId());
                question.setSectionItemIndex(i);
                question.setItemQuestionActualIndex(j);
                itemQuestions.add(question);
                j++;
            }
            i++;
        }

        return itemQuestions;
    }

    public SectionReportBean getSectionReport() {
        return sectionReport;
    }

    /**
     * Stores the report, then gives every item the report whose item id matches. An item with no
     * match gets null, replacing any report it had. A null report is stored but leaves the items
     * as they are.
     */
    public void setSectionReport(SectionReportBean sectionReport) {
        this.sectionReport = sectionReport;

        if (this.sectionReport == null) {
            return;
        }

        LinkedTreeMap<String, ItemReport> itemReportMaps = this.sectionReport.getItemReportsMap();

        for (Item item : this.getItems()) {
            item.setItemReport(itemReportMaps.get(item.getId()));
        }
    }

    /**
     * Mirrors setSectionReport for responses: items are matched by id, unmatched items get null,
     * and a null response leaves the items untouched.
     */
    public void setSectionResponse(SectionResponseBean sectionResponse) {
        this.sectionResponse = sectionResponse;

        if (this.sectionResponse == null) {
            return;
        }

        LinkedTreeMap<String, ItemResponse> itemResponseMaps = this.sectionResponse.getItemResponsesMap();

        for (Item item : this.getItems()) {
            item.setItemResponse(itemResponseMaps.get(item.getId()));
        }
    }

    /**
     * Replaces the stored section response with a new one built from the items' current responses,
     * one entry per item in item order. Whatever was passed to setSectionResponse is therefore not
     * what this returns.
     */
    public SectionResponseBean getSectionResponse() {
        this.sectionResponse = new SectionResponseBean();
        List<ItemResponse> itemResponses = new ArrayList<>();

        for (Item item:this.getItems()) {
            ItemResponse itemResponse = item.getItemResponse();

            itemResponses.add(itemResponse);
        }

        this.sectionResponse.setSectionId(this.getId());
        this.sectionResponse.setItemResponses(itemResponses);

        return sectionResponse;
    }

    public boolean getNeedScore() {
        return needScore;
    }

    public void setNeedScore(boolean needScore) {
        this.needScore = needScore;
    }

    public void setAnswerSceneBean(AnswerSceneBean answerScene) {
        this.answerScene = answerScene;
    }

    public AnswerSceneBean getAnswerScene() {
        return this.answerScene;
    }
}
