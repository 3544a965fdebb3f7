// Plain stand-in for Tencent Bugly's crash reporting: the strategy the app hands to Bugly.init.
package com.tencent.bugly.crashreport;

import android.content.Context;
import com.tencent.bugly.BuglyStrategy;

public class CrashReport {
    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }
}
