/*
 * Bundles an assessment with its answer scene, report, response, record and favorites, and wires
 * them together when the assessment is read. getAssessment hands the current scene, report,
 * response and a favorites map to the assessment on every call, so those parts must be set before
 * the read to take effect. The favorites list is stored as given and only turned into a map keyed
 * by question id on read.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class AssessmentDataBean implements Serializable {

    private AssessmentBean assessment;
    private AssessmentResponseBean assessment_response;
    private AnswerSceneBean answer_scene;
    private AnswerRecordBean answer_record;
    private AnswerReportBean answer_report;
    private int answerRecordId;
    private List<ItemQuestionFavorite> questionFavorite;

    /**
     * Each call pushes the current companion objects into the stored assessment before returning
     * it, so a later setter call only reaches the assessment at the next read.
     */
    public AssessmentBean getAssessment() {
        assessment.setAnswerReportAndAssessmentResponse(getAnswerScene(), getAnswerReport(), getAssessmentResponse(), getQuestionFavorite());
        return assessment;
    }

    public void setAssessment(AssessmentBean assessment) {
        this.assessment = assessment;
    }

    public AssessmentResponseBean getAssessmentResponse() {
        return assessment_response;
    }

    public void setAssessmentResponse(AssessmentResponseBean assessment_response) {
        this.assessment_response = assessment_response;
    }

    public AnswerSceneBean getAnswerScene() {
        return answer_scene;
    }

    public void setAnswerScene(AnswerSceneBean answer_scene) {
        this.answer_scene = answer_scene;
    }

    public AnswerRecordBean getAnswerRecord() {
        return answer_record;
    }

    public void setAnswerRecord(AnswerRecordBean answer_record) {
        this.answer_record = answer_record;
    }

    public AnswerReportBean getAnswerReport() {
        return answer_report;
    }

    public void setAnswerReport(AnswerReportBean answer_report) {
        this.answer_report = answer_report;
    }

    public void setAnswerRecordId(int answerRecordId) {
        this.answerRecordId = answerRecordId;
    }

    public int getAnswerRecordId() {
        return answerRecordId;
    }

    /**
     * Builds a new map on each call, keyed by question id in list order. A null list yields an
     * empty map. For a repeated id, the later favorite replaces the earlier value but keeps the
     * first key position.
     */
    public LinkedHashMap<String, ItemQuestionFavorite> getQuestionFavorite() {
        LinkedHashMap<String, ItemQuestionFavorite> result = new LinkedHashMap<>();

        if (this.questionFavorite == null) {
            return result;
        }

        for (ItemQuestionFavorite favorite:this.questionFavorite) {
            result.put(favorite.getQuestionId(), favorite);
        }

        return result;
    }

    public void setQuestionFavorite(List<ItemQuestionFavorite> questionFavorite) {
        this.questionFavorite = questionFavorite;
    }

    /**
     * Walks every section and every question the section flattens, switching off the favorite view
     * on each; the assessment must be set first.
     */
    public void hideItemFavoriteView() {
        List<AssessmentSectionBean> sections = this.assessment.getSections();
        for (AssessmentSectionBean section:sections) {
            for (ItemQuestion question:section.getItemQuestions()) {
                question.hideItemFavoriteView();
            }

        }
    }


}
