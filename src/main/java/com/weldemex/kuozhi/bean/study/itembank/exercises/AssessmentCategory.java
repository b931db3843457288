/*
 * Ties an exercise module's assessment and latest answer record to string identifiers. The getters
 * expose those identifiers as ints. Setters store the raw strings, and getters parse them on every
 * call, so a null id reads as 0.
 */
package com.weldemex.kuozhi.bean.study.itembank.exercises;

import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AssessmentBean;

import java.io.Serializable;

public class AssessmentCategory implements Serializable {

    private String id;
    private String moduleId;
    private String exerciseId;
    private AssessmentBean assessment;
    private AnswerRecordBean latestAnswerRecord;

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric or out-of-range id, for
     * example "12a" or "9999999999"; only null is mapped to 0.
     */
    public int getId() {
        return id != null ? Integer.parseInt(id) : 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getModuleId() {
        return moduleId != null ? Integer.parseInt(moduleId) : 0;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getExerciseId() {
        return exerciseId != null ? Integer.parseInt(exerciseId) : 0;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public AssessmentBean getAssessment() {
        return assessment;
    }

    public void setAssessment(AssessmentBean assessment) {
        this.assessment = assessment;
    }

    public AnswerRecordBean getLatestAnswerRecord() {
        return latestAnswerRecord;
    }

    public void setLatestAnswerRecord(AnswerRecordBean latestAnswerRecord) {
        this.latestAnswerRecord = latestAnswerRecord;
    }
}
