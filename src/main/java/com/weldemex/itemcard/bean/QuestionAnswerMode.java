/*
 * Answer modes, each carrying a display label in answerMode, which the constructor sets.
 */
package com.weldemex.itemcard.bean;

public enum QuestionAnswerMode {

    single_choice("单选题"),
    choice("多选题"),
    uncertain_choice("不定项选择题"),
    true_false("判断题"),
    text("填空题"),
    rich_text("问答题"),
    empty("已删除");

    public String answerMode;

    QuestionAnswerMode(String answerMode) {
        this.answerMode = answerMode;
    }
}
