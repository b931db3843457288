/*
 * Each method sends one request through AssessmentServiceImpl and, in its subscriber callbacks,
 * drives the view: loading dialog, toast, close, or handing data over. The answer flow uses
 * WeldemexApp.app.token, while favorites and single-question saves use ApiTokenUtils.getToken().
 * Report loading is chained: the report request, then, when the server supports item bank
 * favorites, a favorites request, and only then setStartAnswerData. Only the three favorite
 * methods pass mSubscriptions to their SimpleSubscriber.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import com.weldemex.assessment.listener.ReportAnswerSuccessListener;
import com.weldemex.assessment.listener.UploadSuccessListener;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.ItemQuestionFavorite;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.kuozhi.bean.app.http.ErrorResult;
import com.weldemex.kuozhi.module.study.assessment.service.AssessmentServiceImpl;
import com.weldemex.kuozhi.module.study.assessment.service.IAssessmentService;
import com.weldemex.kuozhi.module.user.dao.helper.ApiTokenUtils;
import com.weldemex.kuozhi.ui.app.WeldemexApp;
import com.weldemex.kuozhi.ui.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.util.CompatibleUtils;
import com.weldemex.kuozhi.util.http.SimpleSubscriber;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class AssessmentPresenter extends BaseRecyclePresenter<AssessmentContract.View> implements AssessmentContract.Presenter {

    /**
     * One service instance per presenter serves every request below.
     */
    IAssessmentService mAssessmentService = new AssessmentServiceImpl();

    /**
     * Every callback reaches the screen through this field, set once in the constructor.
     */
    private AssessmentContract.View mView;

    public AssessmentPresenter(AssessmentContract.View view) {
        mView = view;
    }


    @Override
    public void continueAnswer(int recordId) {
        // No loading dialog is shown before this request. Success dismisses the dialog and hands
        // the data to the view; failure shows the message and closes the screen.
        mAssessmentService.continueAnswer(recordId, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AssessmentDataBean>() {
            @Override
            public void onNext(AssessmentDataBean assessmentDataBean) {
                mView.dismissLoadingDialog();
                mView.setStartAnswerData(assessmentDataBean);
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                mView.showToast(e.message);
                mView.close();
            }
        });
    }


    @Override
    public void getAnswerReport(int recordId, final int answerRecordId) {
        mView.showLoadingDialog("");
        // The report is fetched by answerRecordId, and the same id is stamped onto the bean so the
        // view knows which record it shows.
        mAssessmentService.getAnswerReport(answerRecordId, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AssessmentDataBean>() {
            @Override
            public void onNext(AssessmentDataBean assessmentDataBean) {
                mView.dismissLoadingDialog();
                assessmentDataBean.setAnswerRecordId(answerRecordId);
                // On a favorites-capable server the data goes on to the favorites request, which
                // calls setStartAnswerData itself. Otherwise the favorite view is hidden and the
                // data is delivered at once.
                if (isSupportItemBankFavorite()) {
                    getAssessmentQuestionFavoritesByAssessmentId(assessmentDataBean);
                } else {
                    assessmentDataBean.hideItemFavoriteView();
                    mView.setStartAnswerData(assessmentDataBean);
                }
            }

            @Override
            public void onError(ErrorResult.Error e) {
                // This handler does not call super.onError; it closes the screen and then shows
                // the message.
                mView.dismissLoadingDialog();
                mView.close();
                mView.showToast(e.message);
            }
        });
    }

    /**
     * The parameter is named assessmentId, but the contract calls it taskId and
     * MainAssessmentActivity passes its task id.
     */
    @Override
    public void startAnswer(int assessmentId) {
        mAssessmentService.startAnswer(assessmentId, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AssessmentDataBean>() {
            @Override
            public void onNext(AssessmentDataBean assessmentDataBean) {
                mView.dismissLoadingDialog();
                mView.setStartAnswerData(assessmentDataBean);
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                mView.showToast(e.message);
                mView.close();
            }
        });
    }

    @Override
    public void submitAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener, boolean isNeedRedirectToAssessmentResult) {
        mView.showLoadingDialog("");
        mAssessmentService.submitAnswer(assessmentResponseBean, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AnswerRecordBean>() {
            // Success runs in a fixed order: the view's finishTask, then the listener gets the
            // record, then the optional redirect using the record's id.
            @Override
            public void onNext(AnswerRecordBean answerRecordBean) {
                mView.dismissLoadingDialog();
                mView.finishTask(answerRecordBean);
                reportAnswerSuccessListener.setAnswerRecord(answerRecordBean);
                if (isNeedRedirectToAssessmentResult) {
                    mView.redirectAssessmentReportActivity(answerRecordBean.getId());
                }
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                // On failure the dialog is dismissed and the message shown, but the screen stays
                // open.
                mView.dismissLoadingDialog();
                mView.showToast(e.message);
            }
        });
    }

    @Override
    public void saveAnswer(AssessmentResponseBean assessmentResponseBean) {
        // Saving is silent: no dialog is shown, the response is ignored, and only an error
        // surfaces, as a toast.
        mAssessmentService.saveAnswer(assessmentResponseBean, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AssessmentResponseBean>() {
            @Override
            public void onNext(AssessmentResponseBean assessmentResponseBean) {
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                mView.showToast(e.message);
            }
        });
    }

    @Override
    public void pauseAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener) {
        mView.showLoadingDialog("");
        mAssessmentService.pauseAnswer(assessmentResponseBean, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AnswerRecordBean>() {
            @Override
            public void onNext(AnswerRecordBean answerRecordBean) {
                // After a successful pause the record goes to the listener before the screen
                // closes.
                mView.dismissLoadingDialog();
                reportAnswerSuccessListener.setAnswerRecord(answerRecordBean);
                mView.close();
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                mView.dismissLoadingDialog();
                mView.showToast(e.message);
            }
        });
    }

    @Override
    public void uploadFiles(File file, UploadSuccessListener uploadSuccessListener) {
        mView.showLoadingDialog("");
        mAssessmentService.uploadFiles(file, WeldemexApp.app.token).subscribe(new SimpleSubscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject jsonObject) {
                mView.dismissLoadingDialog();
                // The raw JSON response is passed straight to the listener without parsing.
                uploadSuccessListener.uploadFilesSuccess(jsonObject);
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                mView.dismissLoadingDialog();
                mView.showToast(e.message);
            }
        });
    }

    @Override
    public void launchRedoAssessment(int assessmentId) {
        mView.showLoadingDialog("");
        // Uses the same start endpoint as startAnswer, but instead of rendering here it opens a
        // fresh answer screen and closes this one.
        mAssessmentService.startAnswer(assessmentId, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AssessmentDataBean>() {
            @Override
            public void onNext(AssessmentDataBean assessmentDataBean) {
                mView.dismissLoadingDialog();
                mView.launchStartAnswer(assessmentDataBean);
                mView.close();
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                mView.dismissLoadingDialog();
                mView.showToast(e.message);
            }
        });
    }

    @Override
    public void saveQuestionFavorite(String questionType, String questionId, ItemQuestion itemQuestion, final CallBackListener callBackListener) {
        // Both ids are parsed with Integer.parseInt, so a non-numeric questionId or item id throws
        // NumberFormatException before any request is sent.
        mAssessmentService.saveQuestionFavorite(questionType, Integer.parseInt(questionId), Integer.parseInt(itemQuestion.getId()), ApiTokenUtils.getToken())
                .subscribe(new SimpleSubscriber<ItemQuestionFavorite>(mSubscriptions, true) {
                    @Override
                    public void onError(ErrorResult.Error e) {
                        super.onError(e);
                        // Errors also go to callBackListener.success, with the Error object as the
                        // argument, so the listener receives either an ItemQuestionFavorite or an
                        // ErrorResult.Error.
                        callBackListener.success(e);
                    }

                    @Override
                    public void onNext(ItemQuestionFavorite itemQuestionFavorites) {
                        callBackListener.success(itemQuestionFavorites);
                    }
                });
    }

    @Override
    public void cancelQuestionFavorite(ItemQuestion itemQuestion, final CallBackListener callBackListener) {
        mAssessmentService.cancelQuestionFavorite(itemQuestion, ApiTokenUtils.getToken())
                .subscribe(new SimpleSubscriber<JsonObject>(mSubscriptions, false) {
                    @Override
                    public void onError(ErrorResult.Error e) {
                        super.onError(e);
                        callBackListener.success(e);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // The favorite is cleared on the local question before the listener is
                        // told, so its state already matches the server when the callback runs.
                        itemQuestion.setQuestionFavorite(null);
                        callBackListener.success(jsonObject);
                    }
                });
    }

    @Override
    public void getAssessmentQuestionFavoritesByAssessmentId(AssessmentDataBean assessmentDataBean) {
        // Favorites are requested by the id of the bean's assessment, so getAssessment() must be
        // non-null here.
        mAssessmentService.getAssessmentQuestionFavoritesByAssessmentId(assessmentDataBean.getAssessment().getId(), ApiTokenUtils.getToken())
                .subscribe(new SimpleSubscriber<List<ItemQuestionFavorite>>(mSubscriptions, true) {
                    @Override
                    public void onNext(List<ItemQuestionFavorite> itemQuestionFavorites) {
                        // The view receives the data only when this request succeeds. On error
                        // setStartAnswerData is not called, and the screen shows the message and
                        // closes, as when the report fails.
                        assessmentDataBean.setQuestionFavorite(itemQuestionFavorites);
                        mView.setStartAnswerData(assessmentDataBean);
                    }

                    @Override
                    public void onError(ErrorResult.Error e) {
                        super.onError(e);
                        mView.showToast(e.message);
                        mView.close();
                    }
                });
    }

    // Item bank favorites need server version 14 or later
    private boolean isSupportItemBankFavorite() {
        return CompatibleUtils.isSupportVersion(14);
    }

    @Override
    public void submitSingleQuestionResponse(AssessmentResponseBean assessmentResponseBean, CallBackListener callBackListener) {
        // The single-question response is sent to the brush-question save endpoint. Its token
        // comes from ApiTokenUtils rather than WeldemexApp.app.token.
        mAssessmentService.saveBrushQuestionAnswer(assessmentResponseBean, ApiTokenUtils.getToken())
                .subscribe(new SimpleSubscriber<AssessmentResponseBean>() {
                    @Override
                    public void onNext(AssessmentResponseBean assessmentResponseBean) {
                        // Only success reaches the listener; on failure it is not called and the
                        // user sees a toast.
                        callBackListener.success(assessmentResponseBean);
                    }

                    @Override
                    public void onError(ErrorResult.Error e) {
                        super.onError(e);
                        mView.showToast(e.message);
                    }
                });
    }

    @Override
    public void getWrongBrushQuestionAnswerReport(int wrongBrushTaskId) {
        mView.showLoadingDialog("");
        mAssessmentService.getWrongBrushQuestionAnswerReport(wrongBrushTaskId, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AssessmentDataBean>() {
            @Override
            public void onNext(AssessmentDataBean assessment) {
                mView.dismissLoadingDialog();
                // Report data is flagged to show results and as a wrong-brush question before it
                // is handed to the view.
                assessment.getAssessment().setShowResult(true);
                assessment.getAssessment().setWrongBrushQuestion(true);
                // The answer record id comes from the returned record, not from a parameter as in
                // getAnswerReport.
                assessment.setAnswerRecordId(assessment.getAnswerRecord().getId());
                if (isSupportItemBankFavorite()) {
                    getAssessmentQuestionFavoritesByAssessmentId(assessment);
                } else {
                    assessment.hideItemFavoriteView();
                    mView.setStartAnswerData(assessment);
                }
            }

            @Override
            public void onError(ErrorResult.Error e) {
                mView.dismissLoadingDialog();
                mView.close();
                mView.showToast(e.message);
            }
        });
    }

    @Override
    public void startWrongBrushQuestionAnswer(int wrongBrushTaskId) {
        mView.showLoadingDialog("");
        // Mirrors launchRedoAssessment: success opens a new answer screen and closes this one, and
        // failure keeps the screen open with a toast.
        mAssessmentService.startWrongBrushQuestionAnswer(wrongBrushTaskId, WeldemexApp.app.token).subscribe(new SimpleSubscriber<AssessmentDataBean>() {
            @Override
            public void onNext(AssessmentDataBean assessmentDataBean) {
                mView.dismissLoadingDialog();
                mView.launchStartAnswer(assessmentDataBean);
                mView.close();
            }

            @Override
            public void onError(ErrorResult.Error e) {
                super.onError(e);
                mView.dismissLoadingDialog();
                mView.showToast(e.message);
            }
        });
    }
}
