/*
 * Request body with setters only, except getAddrLine2, which is its one reader. Strings left unset
 * stay null and defaultAddr stays false.
 */
package com.brinevik.box.bean;

/**
 * Body of the address add and edit calls; _id is set only when editing.
 */
public class AddAddressBean {
    /**
     * Stays null unless set_id is called.
     */
    private String _id;
    private String receiveName;
    private String receivePhone;
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * Paired with addrLine2; unlike OrderAddressBean, this body carries both lines.
     */
    private String addrLine1;
    private String addrLine2;
    /**
     * Primitive, so an address not marked default is sent as false rather than left out.
     */
    private boolean defaultAddr;

    public void set_id(String _id) {
        this._id = _id;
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

    public void setAddrLine1(String addrLine1) {
        this.addrLine1 = addrLine1;
    }

    public String getAddrLine2() {
        return addrLine2;
    }

    public void setAddrLine2(String addrLine2) {
        this.addrLine2 = addrLine2;
    }

    public void setDefaultAddr(boolean defaultAddr) {
        this.defaultAddr = defaultAddr;
    }
}
