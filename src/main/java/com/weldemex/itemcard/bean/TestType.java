/*
 * Names the kinds of test, each tied to the lowercase text stored in its name field.
 */
package com.weldemex.itemcard.bean;

public enum TestType {

    ASSESSMENT("assessment"),
    EXERCISE("exercise"),
    BRUSH_QUESTION("brush_question"),
    WRONG_BRUSH_QUESTION("wrong_brush_question"),
    HOMEWORK("homework"),
    CHAPTER_EXERCISE("chapter_exercise"),
    ASSESSMENT_EXERCISE("assessment_exercise");

    public String name;

    TestType(String name) {
        this.name = name;
    }
}
