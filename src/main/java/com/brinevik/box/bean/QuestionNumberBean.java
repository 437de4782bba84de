package com.brinevik.box.bean;

/**
 * One question group of the style profile: name is its query key, nameDisplay its label, and
 * answerCount of allCount questions are answered.
 */
public class QuestionNumberBean {
    private String name;
    private String nameDisplay;
    private int answerCount;
    private int allCount;

    public String getName() {
        return name;
    }

    public String getNameDisplay() {
        return nameDisplay;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getAllCount() {
        return allCount;
    }
}
