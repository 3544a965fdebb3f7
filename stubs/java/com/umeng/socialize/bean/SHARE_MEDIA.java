// Plain stand-in for the UMeng share SDK's SHARE_MEDIA (no registry serves it): only the members this app calls.
package com.umeng.socialize.bean;

/** The platforms one can sign in with or share to. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
