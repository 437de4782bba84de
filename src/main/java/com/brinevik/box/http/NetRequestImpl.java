/*
 * Callback contract NetRequest uses to deliver parsed data, a server error code and message, or a
 * transport failure.
 */
package com.brinevik.box.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;

public interface NetRequestImpl {
     void Success(Object object, String url) throws UnsupportedEncodingException;
     void SuccessException(int code, String error, String url);
     void Failure(Call call, IOException e);
}
