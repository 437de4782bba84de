/*
 * Read-only user profile: id, avatar, nickname, an int gender code and whether the picture style
 * test is done. Every field has only a getter.
 */
package com.brinevik.box.bean;

public class GetUserInfoBean {
    private String userId;
    private String avatar;
    private String nickName;
    private int gender;
    private boolean imageTestCompleted;

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    public boolean isImageTestCompleted() {
        return imageTestCompleted;
    }
}
