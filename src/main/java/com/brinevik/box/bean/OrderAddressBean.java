/*
 * Request body with setters only, for a booking's delivery address. Unlike AddAddressBean, it has
 * addrLine2 but no addrLine1 and no default flag, and it adds postCode.
 */
package com.brinevik.box.bean;

/**
 * The delivery address of a booking.
 */
public class OrderAddressBean {
    /**
     * Boxed Long, so it stays null until setOrderId is called, where a primitive would be 0.
     */
    private Long orderId;
    private String receiveName;
    private String receivePhone;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String addrLine2;
    /**
     * Unset, it stays null.
     */
    private String postCode;

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setAddrLine2(String addrLine2) {
        this.addrLine2 = addrLine2;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
