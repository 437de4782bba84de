/*
 * Declares one no-argument getPhotoList call with no result.
 */
package com.brinevik.box.view.presenter.impl;

public interface MyPhotoView {
    void getPhotoList();
}
