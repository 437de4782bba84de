/*
 * Answer to a user-exists check; exists is false until set.
 */
package com.brinevik.box.bean;

public class ThreeLoginCheckUserExistsBean {
    private boolean exists;

    public boolean isExists() {
        return exists;
    }
}
