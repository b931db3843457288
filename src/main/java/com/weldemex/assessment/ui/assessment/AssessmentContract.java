/*
 * Contract between AssessmentPresenter and the two answer screens: the presenter receives the
 * whole AssessmentDataBean and pushes its parts to the View setters. Call order matters to
 * AssessmentActivity, which needs the last response before the answer scene so it can subtract the
 * used time.
 */
package com.weldemex.assessment.ui.assessment;

import com.weldemex.assessment.ui.base.BasePresenter;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AnswerReportBean;
import com.weldemex.itemcard.bean.AnswerSceneBean;
import com.weldemex.itemcard.bean.AssessmentBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.AssessmentSectionBean;

import java.util.List;

/**
 * 作答页与结果页共用的 MVP 约定：Presenter 把开始作答的数据逐项交给 View
 */
public interface AssessmentContract {

    interface Presenter extends BasePresenter {
        void setStartAnswerData(AssessmentDataBean assessmentDataBean);
    }

    interface View {
        void setAssessment(AssessmentBean assessment);

        void setLastAssessmentResponse(AssessmentResponseBean assessmentResponse);

        void setAnswerRecordAndAnswerScene(AnswerRecordBean answerRecord, AnswerSceneBean answerScene);

        void setAssessmentSections(List<AssessmentSectionBean> assessmentSections);

        void setAnswerReport(AnswerReportBean answerReport);
    }
}
