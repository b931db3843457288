/*
 * Serializable answer record exposing id, status and question progress through getters only; with
 * no setters, the private fields can be filled only by serialization or reflection.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;

public class AnswerRecordBean implements Serializable {

    private int id;
    private AnswerRecordStatus status;
    private int question_count;
    private int done_question_num;

    public int getId() {
        return id;
    }

    public AnswerRecordStatus getStatus() {
        return status;
    }

    public int getQuestionCount() {
        return question_count;
    }

    public int getDoneQuestionNum() {
        return done_question_num;
    }
}
