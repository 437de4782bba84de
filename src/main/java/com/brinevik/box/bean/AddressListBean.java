/*
 * Read-only saved address: every field has only a getter and no constructor sets them, so nothing
 * in this class changes its values. Its fields match AddAddressBean's, including _id.
 */
package com.brinevik.box.bean;

import java.io.Serializable;

/**
 * A saved address. addrLine1 is the province/city/county text, addrLine2 the street detail.
 * Passed between screens in an Intent, hence Serializable.
 */
public class AddressListBean implements Serializable {
    private String _id;
    private String receiveName;
    private String receivePhone;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String addrLine1;
    private String addrLine2;
    private boolean defaultAddr;

    public String get_id() {
        return _id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getAddrLine1() {
        return addrLine1;
    }

    public String getAddrLine2() {
        return addrLine2;
    }

    /**
     * Uses the get prefix rather than is for the boolean.
     */
    public boolean getDefaultAddr() {
        return defaultAddr;
    }
}
