/*
 * Declares the assessment requests, each returning an Observable. They fall into groups by the id
 * they take: task-level start, record-level continue and report, response-bean saves and submits,
 * and bank-level wrong-question start and report. File uploads and favorites complete the set.
 */
package com.weldemex.kuozhi.module.study.assessment.service;

import com.google.gson.JsonObject;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.ItemQuestionFavorite;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * Answer records, reports, uploads and question favorites. Results arrive on the main thread.
 */
public interface IAssessmentService {

    /**
     * Starts a new answer record of a course task.
     */
    Observable<AssessmentDataBean> startAnswer(int taskId, String token);

    /**
     * Reopens an existing answer record, addressed by record id rather than task id.
     */
    Observable<AssessmentDataBean> continueAnswer(int recordId, String token);

    /**
     * Report of one answer record, also addressed by record id.
     */
    Observable<AssessmentDataBean> getAnswerReport(int recordId, String token);

    /**
     * Returns an AnswerRecordBean, as pauseAnswer does, while saveAnswer returns an
     * AssessmentResponseBean.
     */
    Observable<AnswerRecordBean> submitAnswer(AssessmentResponseBean response, String token);

    Observable<AssessmentResponseBean> saveAnswer(AssessmentResponseBean response, String token);

    Observable<AnswerRecordBean> pauseAnswer(AssessmentResponseBean response, String token);

    /**
     * Submits the one question whose question_id the response carries.
     */
    Observable<AssessmentResponseBean> saveBrushQuestionAnswer(AssessmentResponseBean response, String token);

    /**
     * Gives {"uri": "..."} of the stored file.
     */
    Observable<JsonObject> uploadFiles(File file, String token);

    /**
     * The three arguments go into the request body as target_type, target_id and question_id.
     */
    Observable<ItemQuestionFavorite> saveQuestionFavorite(String type, int targetId, int questionId, String token);

    /**
     * Removes the favorite whose id the given question carries.
     */
    Observable<JsonObject> cancelQuestionFavorite(ItemQuestion itemQuestion, String token);

    /**
     * assessmentId is taken as a string and sent as target_id.
     */
    Observable<List<ItemQuestionFavorite>> getAssessmentQuestionFavoritesByAssessmentId(String assessmentId, String token);

    /**
     * This and the next method are keyed by a wrong-question bank id, not by a task or record id.
     */
    Observable<AssessmentDataBean> getWrongBrushQuestionAnswerReport(int bankId, String token);

    Observable<AssessmentDataBean> startWrongBrushQuestionAnswer(int bankId, String token);
}
