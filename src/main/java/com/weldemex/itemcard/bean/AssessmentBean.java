/*
 * Serializable assessment made of sections that hold the questions.
 * setAnswerReportAndAssessmentResponse pushes scene settings, report, saved responses, favourites
 * and the two display flags down to sections and questions. It copies the flags' current values,
 * so the setters must run before it. getAssessmentResponseBean goes the other way, collecting each
 * section's current response into a new bean for saving.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssessmentBean implements Serializable {

    private String id;
    private String name;
    private List<AssessmentSectionBean> sections;
    /**
     * Only a setter exists here; the value reaches the questions only through
     * setAnswerReportAndAssessmentResponse.
     */
    private boolean isShowResult;
    private boolean isWrongBrushQuestion;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AssessmentSectionBean> getSections() {
        return sections;
    }

    /**
     * Takes effect on the questions only at the next setAnswerReportAndAssessmentResponse call.
     */
    public void setShowResult(boolean showResult) {
        isShowResult = showResult;
    }

    public boolean isWrongBrushQuestion() {
        return isWrongBrushQuestion;
    }

    /**
     * Like setShowResult, this reaches the questions only when the spreading method runs again.
     */
    public void setWrongBrushQuestion(boolean wrongBrushQuestion) {
        isWrongBrushQuestion = wrongBrushQuestion;
    }

    /**
     * Spreads the scene, the report, the saved response, the favourites and this bean's flags over
     * the sections and their questions, and numbers the questions through the whole assessment.
     * A null report or response leaves the earlier ones in place; sections without a match in
     * them get null, which leaves their items as they were.
     */
    public void setAnswerReportAndAssessmentResponse(AnswerSceneBean answerScene, AnswerReportBean answerReport,
                                                    AssessmentResponseBean assessmentResponse,
                                                    Map<String, ItemQuestionFavorite> questionFavorites) {
        // Read once and reused for every section and question.
        boolean needScore = answerScene.getNeedScore();
        List<ItemQuestion> allQuestions = new ArrayList<>();
        for (AssessmentSectionBean section : sections) {
            section.setAnswerSceneBean(answerScene);
            section.setNeedScore(needScore);
            if (answerReport != null) {
                SectionReportBean sectionReport = null;
                // The loop has no break, so when two section reports share the section's id, the
                // later one wins.
                for (SectionReportBean report : answerReport.getSectionReports()) {
                    if (section.getId().equals(report.getSectionId())) {
                        sectionReport = report;
                    }
                }
                section.setSectionReport(sectionReport);
            }
            if (assessmentResponse != null) {
                section.setSectionResponse(assessmentResponse.getSectionResponsesMap().get(section.getId()));
            }
            // Questions are gathered after the section has its report and response, in section
            // order, to be numbered in the second pass.
            allQuestions.addAll(section.getItemQuestions());
        }
        // Numbering runs over the whole assessment. For example, sections of 3 and 2 questions
        // give indices 0 to 4, and every question gets size 5.
        for (int i = 0; i < allQuestions.size(); i++) {
            ItemQuestion question = allQuestions.get(i);
            question.setAnswerSceneBean(answerScene);
            question.setNeedScore(needScore);
            question.setShowResult(isShowResult);
            question.setWrongBrushQuestion(isWrongBrushQuestion);
            // Favourites are keyed by question id, so questionFavorites must be non-null. A
            // question missing from the map gets null, which clears an earlier favourite.
            question.setQuestionFavorite(questionFavorites.get(question.getId()));
            question.setAllQuestionIndex(i);
            question.setAllQuestionSize(allQuestions.size());
        }
    }

    /**
     * Built from the sections on every call, so it carries the questions' current responses.
     */
    public AssessmentResponseBean getAssessmentResponseBean() {
        // The assessment id comes from this bean, with one entry per section in section order,
        // each being whatever the section returns at that moment.
        AssessmentResponseBean response = new AssessmentResponseBean();
        response.setAssessmentId(id);
        List<SectionResponseBean> sectionResponses = new ArrayList<>();
        for (AssessmentSectionBean section : sections) {
            sectionResponses.add(section.getSectionResponse());
        }
        response.setSectionResponses(sectionResponses);
        return response;
    }
}
