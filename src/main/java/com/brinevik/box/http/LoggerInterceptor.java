/*
 * Logs each call through android.util.Log at debug level. Before proceeding it writes the method
 * and URL, any headers and the request body; after chain.proceed it can also log the status and a
 * copy of the response body. Text bodies are printed in full, other bodies only by media type and
 * length.
 */
package com.brinevik.box.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (url, headers, body) and, when showResponse is set, the response body under
 * one tag. The response handed on still has its whole body.
 */
public class LoggerInterceptor implements okhttp3.Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        if (request.headers().size() > 0) {
            Log.d(tag, "headers: " + request.headers());
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType type = body.contentType();
            if (isText(type)) {
                // The body is written into a separate buffer for logging, and the request itself
                // is passed on unchanged.
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Log.d(tag, "body: " + buffer.readUtf8());
            } else {
                // contentLength() is -1 when the length is not known.
                Log.d(tag, "body: " + type + ", " + body.contentLength() + " bytes");
            }
        }
        Response response = chain.proceed(request);
        if (showResponse) {
            Log.d(tag, response.code() + " " + response.request().url());
            ResponseBody responseBody = response.body();
            // Unlike the request side, a response with no content type is logged as text.
            if (responseBody != null && (responseBody.contentType() == null || isText(responseBody.contentType()))) {
                // peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the stream,
                // so the caller still reads the whole body; longer bodies are cut short in the
                // log.
                Log.d(tag, "response: " + response.peekBody(1024 * 1024).string());
            }
        }
        return response;
    }

    /**
     * Example: application/json;charset=utf-8 has subtype json and counts as text, while image/png
     * does not; a null type is never text.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }
}
