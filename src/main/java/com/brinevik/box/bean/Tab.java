package com.brinevik.box.bean;

import android.support.v4.app.Fragment;

/**
 * One tab of the main screen: its fragment, title and icon drawable.
 */
public class Tab {
    private Fragment fragment;
    private String title;
    private int icon;

    public Tab(Fragment fragment, String title, int icon) {
        this.fragment = fragment;
        this.title = title;
        this.icon = icon;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
