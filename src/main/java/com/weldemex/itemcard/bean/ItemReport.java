/*
 * Serializable report for one item: the item id and its question reports, which Item.setItemReport
 * matches to questions by question id.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;
import java.util.List;

public class ItemReport implements Serializable {

    private String item_id;
    private List<QuestionReport> question_reports;

    public String getItemId() {
        return item_id;
    }

    public List<QuestionReport> getQuestionReports() {
        return question_reports;
    }
}
