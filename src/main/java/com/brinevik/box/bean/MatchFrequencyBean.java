/*
 * Holds a next time kept as an unparsed string and a month count as an int, through plain getters
 * and setters.
 */
package com.brinevik.box.bean;

public class MatchFrequencyBean {
    private String nextMatchTime;
    private int delayMonth;

    public String getNextMatchTime() {
        return nextMatchTime;
    }

    public void setNextMatchTime(String nextMatchTime) {
        this.nextMatchTime = nextMatchTime;
    }

    public int getDelayMonth() {
        return delayMonth;
    }

    public void setDelayMonth(int delayMonth) {
        this.delayMonth = delayMonth;
    }
}
