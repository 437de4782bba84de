package com.brinevik.box.utils;

import mlxy.utils.MD5;

public class Md5 {

    /** MD5 of the UTF-8 bytes of text as 32 lowercase hex digits: the same digest as mlxy's MD5. */
    public static String md5(String text) {
        return MD5.encode(text);
    }
}
