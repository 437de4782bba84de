package com.brinevik.box.bean;

/**
 * Creates the fee order for a deposit and/or membership. vipId is null when only the deposit is
 * paid.
 */
public class PayDepositVipParameter {
    private String inviteCode;
    private int type;
    private Long vipId;
    private long orderId;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipId(Long vipId) {
        this.vipId = vipId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
