// Stand-in for the UMeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): a plain stand-in, sharing is not rebuilt.
package com.umeng.socialize.bean;

/**
 * 可分享的平台。
 */
public enum SHARE_MEDIA {
    /**
     * Only five platforms, unlike the SDK, which lists many more.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
