/*
 * Declares the presenter and view pair for the assessment screen. The presenter starts, continues,
 * saves, pauses and submits answers, uploads files, manages question favorites and runs
 * wrong-brush-question sessions. It reports back through the view, whose four methods have empty
 * default bodies, so an implementing screen overrides only the callbacks it needs.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import com.weldemex.assessment.listener.ReportAnswerSuccessListener;
import com.weldemex.assessment.listener.UploadSuccessListener;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.kuozhi.ui.base.IBasePresenter;
import com.weldemex.kuozhi.ui.base.IBaseView;

import java.io.File;

public interface AssessmentContract {

    interface Presenter extends IBasePresenter {
        void launchRedoAssessment(int assessmentId);

        void continueAnswer(int recordId);

        /**
         * In AssessmentPresenter only answerRecordId reaches the service; recordId is not used
         * there.
         */
        void getAnswerReport(int recordId, int answerRecordId);

        void startAnswer(int taskId);

        /**
         * isNeedRedirectToAssessmentResult decides whether a successful submit also calls the
         * view's redirectAssessmentReportActivity with the new record's id.
         */
        void submitAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener,
                          boolean isNeedRedirectToAssessmentResult);

        void saveAnswer(AssessmentResponseBean assessmentResponseBean);

        void pauseAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener);

        void uploadFiles(File file, UploadSuccessListener uploadSuccessListener);

        void saveQuestionFavorite(String type, String questionId, ItemQuestion itemQuestion, CallBackListener callBackListener);

        void cancelQuestionFavorite(ItemQuestion itemQuestion, CallBackListener callBackListener);

        void getAssessmentQuestionFavoritesByAssessmentId(AssessmentDataBean assessmentDataBean);

        /**
         * Takes a wrong-brush task id, not a course task id, and is served by its own service
         * endpoint.
         */
        void startWrongBrushQuestionAnswer(int wrongBrushTaskId);

        void getWrongBrushQuestionAnswerReport(int wrongBrushTaskId);

        void submitSingleQuestionResponse(AssessmentResponseBean assessmentResponseBean, CallBackListener callBackListener);
    }

    interface View extends IBaseView {
        /**
         * Called after a redo or wrong-brush start succeeds, just before the presenter closes the
         * current view.
         */
        default void launchStartAnswer(AssessmentDataBean assessmentDataBean) {
        }

        default void finishTask(AnswerRecordBean answerRecordBean) {
        }

        /**
         * Receives the data the screen renders; the presenter calls it after a start, a continue
         * or a loaded report.
         */
        default void setStartAnswerData(AssessmentDataBean assessmentDataBean) {
        }

        default void redirectAssessmentReportActivity(int recordId) {
        }
    }
}
