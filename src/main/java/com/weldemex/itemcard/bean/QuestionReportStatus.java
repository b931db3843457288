/*
 * Lists the report states a question can have, each carrying a display label.
 */
package com.weldemex.itemcard.bean;

public enum QuestionReportStatus {

    right("对"),
    part_right("部分对"),
    wrong("错"),
    reviewing("批阅中"),
    reviewed("已批阅"),
    no_answer("未作答"),
    no_submit("未提交");

    public String status;

    QuestionReportStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the label of the constant whose ordinal equals index, so 2 gives wrong's label.
     * Out-of-range values give null, and reordering the constants changes the results.
     */
    public static String getQuestionReportStatus(int index) {
        for (QuestionReportStatus value : QuestionReportStatus.values()) {
            if (value.ordinal() == index) {
                return value.status;
            }
        }

        return null;
    }
}
