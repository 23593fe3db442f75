/* Stand-in for Umeng's platform list (com.umeng.socialize), which is not served here. */
package com.umeng.socialize.bean;

/**
 * Five platforms only; the library's enum lists many more.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA, QZONE
}
