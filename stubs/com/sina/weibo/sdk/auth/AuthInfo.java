// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): a plain stand-in, Weibo sign-in is not rebuilt.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * 认证授权信息：应用的 appKey、回调地址和权限。
 * 替身只有一个微博账号，授权时用不到这些信息。
 */
public class AuthInfo {
    /**
     * Keeps none of its arguments, unlike the Weibo SDK's AuthInfo.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
