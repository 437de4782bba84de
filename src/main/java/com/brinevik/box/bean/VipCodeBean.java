package com.brinevik.box.bean;

/**
 * Sends an invite code; the answer's type tells which membership it grants (1 trial, 2 annual).
 */
public class VipCodeBean {
    private String inviteCode;
    private int type;

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getType() {
        return type;
    }
}
