/*
 * Defines the hooks the report screen relies on: onCreate calls initAssessmentData, data arrives
 * through setStartAnswerData, customReportResultLayout supplies a view appended below the report,
 * and the three launch methods handle the redo, analysis and exercise-review buttons.
 */
package com.weldemex.assessment.ui.assessment;

import android.view.View;

import com.weldemex.itemcard.bean.AnswerRecordStatus;
import com.weldemex.itemcard.bean.AnswerReportBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;

interface  AssessmentReportInterface {

    void setStartAnswerData(AssessmentDataBean assessmentDataBean);

    View customReportResultLayout(AnswerRecordStatus answerRecordStatus,AnswerReportBean answerReport);

    void initAssessmentData();

    /**
     * 重新考试
     */
    void launchRedoAssessment();
    /**
     * 跳转查看
     */

    void launchShowAssessmentResult(AssessmentDataBean assessmentDataBean);

    /**
     * 跳转练习
     */
    void redirectExerciseReview();
}
