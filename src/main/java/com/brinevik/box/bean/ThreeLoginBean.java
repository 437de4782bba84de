/*
 * Read-only profile whose three values match the avatar, nickName and unionId setters of
 * RegisterBean.
 */
package com.brinevik.box.bean;

/**
 * WeChat profile as the backend returns it.
 */
public class ThreeLoginBean {
    private String avatar;
    private String nickName;
    private String unionId;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUnionId() {
        return unionId;
    }
}
