/*
 * Offers three places to run work: a Handler on the main looper and two separate single-thread
 * executors. Tasks on each executor run in order, and the two executors never block each other.
 * setTextColor colors a SpannableString in one or two parts.
 */
package com.brinevik.box.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * Posting queues the task, so it runs after the caller returns, even when the caller is
     * already on the main thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static Executor sExecutor = Executors.newSingleThreadExecutor();
    private static Executor sPrintExecutor = Executors.newSingleThreadExecutor();

    public static void runOnSubThread(Runnable runnable){
        sExecutor.execute(runnable);
    }

    public static void runOnPrintThread(Runnable runnable){
        sPrintExecutor.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable){
        sHandler.post(runnable);
    }

    /**
     * A partCount of 1 colors the whole string with color[0], and 2 splits at substr[0]. For
     * example, "Total: 5" with substr {7} gives "Total: " in color[0] and "5" in color[1]. Other
     * counts add no span, a null str returns null, and a null partCount throws on unboxing.
     */
    public static SpannableString setTextColor(String str, int substr[], Integer partCount, int[] color){
        SpannableString spannableString = null;
        if(str != null) {
            spannableString = new SpannableString(str);
            int style = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            switch (partCount) {
                case 1:
                    spannableString.setSpan(new ForegroundColorSpan(color[0]), 0, str.length(), style);
                    break;
                case 2:
                    spannableString.setSpan(new  ForegroundColorSpan(color[0]), 0, substr[0], style);
                    spannableString.setSpan(new  ForegroundColorSpan(color[1]), substr[0], str.length(), style);
                    break;
            }
        }
        return spannableString;
    }
}
