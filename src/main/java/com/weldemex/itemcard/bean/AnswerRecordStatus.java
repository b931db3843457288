/*
 * The four states an answer record can be in, returned by AnswerRecordBean.getStatus.
 */
package com.weldemex.itemcard.bean;

public enum AnswerRecordStatus {
    doing,
    paused,
    reviewing,
    finished
}
