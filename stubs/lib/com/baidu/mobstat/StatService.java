// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat): collects and sends nothing, only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    public static void start(Context context) {
        Log.i("StatService", "statistics start (stand-in, nothing is sent)");
    }
}
