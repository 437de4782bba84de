/*
 * Photo calls: upload of a list of image strings with a token, list, delete by String id and
 * upload token fetch. Parameter order differs between methods.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

import java.util.List;

public interface RecentPhotoPresenterImpl {
    void uploadPhoto(Context context, String token, List<String> imageList, NetRequestImpl netRequestImpl);
    void getPhotoList(Context context, NetRequestImpl netRequestImpl);
    void deletePhoto(NetRequestImpl netRequestImpl, Context context, String photoId);
    void getUploadToken(NetRequestImpl netRequestImpl);
}
