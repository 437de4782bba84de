package com.brinevik.box.bean;

/**
 * Read from both the deposit info and the VIP info answers: status and deposit come from the
 * first, title and hint from the second.
 */
public class MyDepositBean {
    private int status;
    private String deposit;
    private String title;
    private String hint;

    public int getStatus() {
        return status;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }
}
