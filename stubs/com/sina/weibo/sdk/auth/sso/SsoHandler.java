// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): a plain stand-in, Weibo sign-in is not rebuilt.
// It holds one Weibo account and authorizes it at once, without the Weibo app.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * 微博 SSO 授权：authorize 回答这一个微博账号的 uid、access_token 和 expires_in。
 */
public class SsoHandler {
    public static final String UID = "1000000001";
    public static final String ACCESS_TOKEN = "WEIBO_TOKEN_0001";
    public static final String EXPIRES_IN = "157679999";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle bundle = new Bundle();
        bundle.putString("uid", UID);
        bundle.putString("access_token", ACCESS_TOKEN);
        bundle.putString("expires_in", EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(bundle);
            }
        });
    }

    /**
     * authorize 已直接回答，没有等待中的微博界面结果。
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
