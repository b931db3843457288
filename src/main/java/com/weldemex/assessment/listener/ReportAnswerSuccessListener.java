/*
 * Callback handed to submitAnswer and pauseAnswer that receives the resulting AnswerRecordBean.
 */
package com.weldemex.assessment.listener;

import com.weldemex.itemcard.bean.AnswerRecordBean;

public interface ReportAnswerSuccessListener {

    void setAnswerRecord(AnswerRecordBean answerRecord);
}
