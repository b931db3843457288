/*
 * Splits a start-of-answer data bundle into its parts and pushes each part to the contract's view.
 * setStartAnswerData caches the answer scene, assessment, previous response and answer record, and
 * marks the scene with the test type given at construction. It then runs initData, which hands the
 * view the assessment, the previous response, the record with the scene, the sections and the
 * report, in that order. subscribe and unsubscribe are empty, so the view receives data only from
 * a setStartAnswerData call with a non-null bundle.
 */
package com.weldemex.assessment.ui.assessment;

import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AnswerSceneBean;
import com.weldemex.itemcard.bean.AssessmentBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.TestType;

public class AssessmentPresenter implements AssessmentContract.Presenter {

    private AssessmentContract.View         mView;
    private TestType                        mTestType;
    private AssessmentDataBean              mStartAnswerBean;
    private AnswerSceneBean                 mAnswerSceneBean;
    private AssessmentBean                  mAssessmentBean;
    private AssessmentResponseBean          mLastAssessmentResponseBean;
    private AnswerRecordBean                mAnswerRecordBean;

    /**
     * Package-private constructor; the test type is kept so it can be stamped onto every scene
     * that arrives later.
     */
    AssessmentPresenter(AssessmentContract.View view,TestType testType) {
        this.mView           = view;
        this.mTestType       = testType;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void setStartAnswerData(AssessmentDataBean startAnswerBean) {
        this.mStartAnswerBean = startAnswerBean;
        // A null bundle is stored but returns before any view call, so the other cached beans keep
        // their earlier values.
        if (this.mStartAnswerBean == null){
            return;
        }
        // The scene must be non-null, since its test type is set directly; setting it before
        // initData means the view only ever sees a scene already marked with the mode.
        this.mAnswerSceneBean = this.mStartAnswerBean.getAnswerScene();
        // 区分考试模式
        this.mAnswerSceneBean.setTestType(this.mTestType);
        this.mAssessmentBean  = this.mStartAnswerBean.getAssessment();
        this.mLastAssessmentResponseBean = this.mStartAnswerBean.getAssessmentResponse();
        this.mAnswerRecordBean    = this.mStartAnswerBean.getAnswerRecord();
        initData();
    }
    /**
     * setItems reads sections from mAssessmentBean, so the bundle must carry an assessment or this
     * chain stops partway, after the earlier view calls have run.
     */
    private void initData(){
        setAssessmentBean();
        setAssessmentResponseBean();
        setAnswerRecordAndAnswerScene();
        setItems();
        setAnswerReport();
    }

    private void setAnswerReport(){
        // The report is read from the bundle itself rather than from a cached field.
        mView.setAnswerReport(this.mStartAnswerBean.getAnswerReport());
    }

    private void setItems() {
        mView.setAssessmentSections(mAssessmentBean.getSections());
    }
    private void setAssessmentBean(){
        mView.setAssessment(mAssessmentBean);
    }
    private void setAssessmentResponseBean(){
        mView.setLastAssessmentResponse(mLastAssessmentResponseBean);
    }

    private void setAnswerRecordAndAnswerScene(){
        mView.setAnswerRecordAndAnswerScene(mAnswerRecordBean,mAnswerSceneBean);
    }
}
