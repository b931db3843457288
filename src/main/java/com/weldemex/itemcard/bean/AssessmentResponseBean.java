/*
 * Holds a submitted answer set for one assessment: ids, elapsed time and a list of per-section
 * responses. The int setters store their values as decimal strings, so setUsedTime(95) leaves
 * "95". The lookup methods each build a fresh map by walking sections, then item responses, then
 * question responses. Callers can then find a section or a question response by id without walking
 * the list themselves.
 */
package com.weldemex.itemcard.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentResponseBean implements Serializable {

    private String assessment_id;
    private String answer_record_id;
    private String used_time;
    private String question_id;
    private List<SectionResponseBean> section_responses;

    public String getAssessmentId() {
        return assessment_id;
    }

    public void setAssessmentId(String assessment_id) {
        this.assessment_id = assessment_id;
    }

    public String getAnswerRecordId() {
        return answer_record_id;
    }

    /**
     * Stored as text, so an id of 42 is read back as "42".
     */
    public void setAnswerRecordId(int answerRecordId) {
        this.answer_record_id = String.valueOf(answerRecordId);
    }

    public String getUsedTime() {
        return used_time;
    }

    public void setUsedTime(int usedTime) {
        this.used_time = String.valueOf(usedTime);
    }

    /**
     * When no list is set, this returns a new empty list that is not kept, so adding to it changes
     * nothing here.
     */
    public List<SectionResponseBean> getSectionResponses() {
        if (section_responses == null) {
            return new ArrayList<>();
        }
        return section_responses;
    }

    /**
     * Keyed by section id in list order; for a repeated id the later section wins. A missing list
     * gives an empty map.
     */
    public LinkedTreeMap<String, SectionResponseBean> getSectionResponsesMap() {
        LinkedTreeMap<String, SectionResponseBean> sectionResponsesMap = new LinkedTreeMap<>();

        if (section_responses != null) {
            for (SectionResponseBean sectionResponseBean : section_responses) {
                sectionResponsesMap.put(sectionResponseBean.getSectionId(), sectionResponseBean);
            }
        }

        return sectionResponsesMap;
    }

    public void setSectionResponses(List<SectionResponseBean> section_responses) {
        this.section_responses = section_responses;
    }

    /**
     * Does the same walk as getItemQuestionResponse but drops question responses whose answers are
     * all blank, so ["", ""] is left out and ["", "C"] is kept. Sections without an id are skipped
     * whole, together with all their questions.
     */
    public LinkedTreeMap<String, QuestionResponse> getIsResponseItemQuestionResponse() {
        LinkedTreeMap<String, QuestionResponse> itemQuestionResponses = new LinkedTreeMap<>();

        for (SectionResponseBean sectionResponseBean : this.getSectionResponses()) {
            if (sectionResponseBean == null || sectionResponseBean.getSectionId() == null) {
                continue;
            }
            for (ItemResponse itemResponse : sectionResponseBean.getItemResponses()) {
                if (itemResponse == null) {
                    continue;
                }

                for (QuestionResponse questionResponse : itemResponse.getQuestionResponses()) {
                    if (questionResponse == null || questionResponse.getQuestionId() == null) {
                        continue;
                    }

                    if (questionResponse.isAnswerNotResponse()) {
                        continue;
                    }
                    // A question id seen again in a later section or item overwrites the earlier
                    // response.
                    itemQuestionResponses.put(questionResponse.getQuestionId(), questionResponse);
                }
            }

        }
        return itemQuestionResponses;
    }

    /**
     * Gathers question responses across all sections and items into one map keyed by question id.
     * It skips null entries, sections with no id and responses with no question id; each remaining
     * response is included whether answered or not.
     */
    public LinkedTreeMap<String, QuestionResponse> getItemQuestionResponse() {
        LinkedTreeMap<String, QuestionResponse> itemQuestionResponses = new LinkedTreeMap<>();

        for (SectionResponseBean sectionResponseBean : this.getSectionResponses()) {
            if (sectionResponseBean == null || sectionResponseBean.getSectionId() == null) {
                continue;
            }
            for (ItemResponse itemResponse : sectionResponseBean.getItemResponses()) {
                if (itemResponse == null) {
                    continue;
                }

                for (QuestionResponse questionResponse : itemResponse.getQuestionResponses()) {
                    if (questionResponse == null || questionResponse.getQuestionId() == null) {
                        continue;
                    }
                    itemQuestionResponses.put(questionResponse.getQuestionId(), questionResponse);
                }
            }

        }
        return itemQuestionResponses;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }
}
