package com.brinevik.box.bean;

/**
 * Whether the user must still pay a deposit, and how much.
 */
public class CheckVipDepositBean {
    private boolean needDeposit;
    private String deposit;

    public boolean isNeedDeposit() {
        return needDeposit;
    }

    public String getDeposit() {
        return deposit;
    }
}
