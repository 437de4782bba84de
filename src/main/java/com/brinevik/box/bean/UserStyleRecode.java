/*
 * Pairs an int position with a list of UserStyleBean.NodeBean.FieldsBeanX entries, set through the
 * constructor or the setters.
 */
package com.brinevik.box.bean;

import java.util.List;

public class UserStyleRecode {
    private int position;

    private List<UserStyleBean.NodeBean.FieldsBeanX> recodeList;

    /**
     * The list reference is stored as given, so later changes to that list show through
     * getRecodeList.
     */
    public UserStyleRecode( int position, List<UserStyleBean.NodeBean.FieldsBeanX> recodeList) {
        this.position = position;
        this.recodeList = recodeList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<UserStyleBean.NodeBean.FieldsBeanX> getRecodeList() {
        return recodeList;
    }

    public void setRecodeList(List<UserStyleBean.NodeBean.FieldsBeanX> recodeList) {
        this.recodeList = recodeList;
    }
}
