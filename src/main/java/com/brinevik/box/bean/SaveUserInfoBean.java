package com.brinevik.box.bean;

/**
 * gender is boxed so that saving only a nickname does not send a gender.
 */
public class SaveUserInfoBean {
    private String nickName;
    private Integer gender;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
