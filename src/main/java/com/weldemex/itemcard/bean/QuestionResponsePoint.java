/*
 * Serializable answer point. ChoiceOption shows val in its circle and uses it as the view tag, and
 * renders text as html.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;

/**
 * 作答点：选择题的一个选项（val 为作答值，如 "A"、"T"；text 为选项内容），填空题的一个空。
 */
public class QuestionResponsePoint implements Serializable {

    private String val;
    private String text;

    public String getVal() {
        return val;
    }

    public String getText() {
        return text;
    }
}
