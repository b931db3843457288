/*
 * Models a question-bank chapter with its depth, parent id, weight, bank id and question count,
 * plus the latest answer record. Numeric fields are kept as strings and parsed to int on each
 * getter call, with null read as 0. The two progress getters fall back to this chapter's own data
 * when no answer record is attached.
 */
package com.weldemex.kuozhi.bean.study.itembank.exercises;

import com.weldemex.itemcard.bean.AnswerRecordBean;

import java.io.Serializable;

public class ChapterCategory implements Serializable {

    private String id;
    private String name;
    private String depth;
    private String weight;
    private String bank_id;
    private String parent_id;
    private String question_num;
    private String item_id;
    private AnswerRecordBean latestAnswerRecord;

    /**
     * Like every int getter here, a non-numeric string makes this throw NumberFormatException
     * instead of returning 0.
     */
    public int getId() {
        return id != null ? Integer.parseInt(id) : 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDepth() {
        return depth != null ? Integer.parseInt(depth) : 0;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public int getWeight() {
        return weight != null ? Integer.parseInt(weight) : 0;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getBankId() {
        return bank_id != null ? Integer.parseInt(bank_id) : 0;
    }

    public void setBankId(String bank_id) {
        this.bank_id = bank_id;
    }

    public int getParentId() {
        return parent_id != null ? Integer.parseInt(parent_id) : 0;
    }

    public void setParentId(String parent_id) {
        this.parent_id = parent_id;
    }

    public int getQuestionCount() {
        return question_num != null ? Integer.parseInt(question_num) : 0;
    }

    public void setQuestionCount(String count) {
        this.question_num = count;
    }

    public AnswerRecordBean getLatestAnswerRecord() {
        return latestAnswerRecord;
    }

    public void setLatestAnswerRecord(AnswerRecordBean latestAnswerRecord) {
        this.latestAnswerRecord = latestAnswerRecord;
    }

    /**
     * Returns 0 when no record is attached, pairing with the total from the method below.
     */
    public int getLatestAnswerRecordDoneQuestionNum() {
        return getLatestAnswerRecord() != null ? getLatestAnswerRecord().getDoneQuestionNum() : 0;
    }

    /**
     * With a record, the total comes from the record. Without one, the chapter's own question_num
     * is used: "30" gives 30, so progress reads 0 of 30.
     */
    public int getLatestAnswerRecordQuestionNum() {
        return getLatestAnswerRecord() != null ? getLatestAnswerRecord().getQuestionCount() : getQuestionCount();
    }

    public String getItemId() {
        return item_id;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }
}
