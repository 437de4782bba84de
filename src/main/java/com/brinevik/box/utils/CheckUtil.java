package com.brinevik.box.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The password must be 6 to 21 characters in total: one leading letter or digit, then 5 to 20
 * characters from the allowed set.
 */
public class CheckUtil {
    /**
     * 首字符为大小写英文字母或数字，其后为5到20位不含%、&、'、,、;、=、?、$、双引号的字符
     */
    public static final String REGEX_PASSWORD = "^[a-zA-Z0-9][^%&',;=?$\\x22]{5,20}$";
    /**
     * 手机号的规则
     */
    private static final String REGEX_PHONE_NUMBER="(\\+\\d+)?1[1234567890]\\d{9}$";



    /**
     * 密码的可用字符串
     *
     * @param password 密码
     * @return 返回密码是否符合规则
     */
    public static boolean isPassword(String password) {
        Pattern pattern = Pattern.compile(REGEX_PASSWORD);
        Matcher matcher = pattern.matcher(password);

        return matcher.matches();
    }

    /**
     * 验证手机号，不符合规则时返回true
     */
    public static boolean isInvalidMobile(String str){
        Pattern pattern=Pattern.compile(REGEX_PHONE_NUMBER);
        Matcher matcher=pattern.matcher(str);
        // The whole input must match: an optional "+digits" prefix, then an
        // 11-digit number starting with 1.
        return !matcher.matches();
    }
}
