// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): a plain stand-in, Weibo sign-in is not rebuilt.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * 微博授权得到的 uid、access_token 和到期时间（毫秒）。
 */
public class Oauth2AccessToken {
    private String uid;
    private String token;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = bundle.getString("uid");
        accessToken.token = bundle.getString("access_token");
        // expires_in 是秒数，到期时间 = 现在 + expires_in
        accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000;
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
