// Plain stand-in for the UMeng share SDK's WXCallbackActivity (no registry serves it): only the members this app calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The activity WeChat returns to after a sign-in or share; with no WeChat reached from here it has nothing to hand on. */
public class WXCallbackActivity extends Activity {
}
