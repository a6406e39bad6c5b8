// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.AsyncWeiboRunner) and the Weibo API: a plain stand-in,
// the Weibo API is not rebuilt. It answers users/show for the one Weibo account of the SsoHandler stand-in.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博接口请求：回答 users/show，头像是 stubs/ 里的占位图。
 */
public class AsyncWeiboRunner {
    /**
     * Ignores url, params and method, unlike the SDK, which sends an HTTP request.
     */
    public static final String NAME = "微博用户1000000001";
    public static final String PROFILE_IMAGE_URL = AsyncWeiboRunner.class.getResource("/cn/bmob/v3/placeholder.png").toString();

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        final String response = "{\"id\":" + SsoHandler.UID + ",\"name\":\"" + NAME
                + "\",\"profile_image_url\":\"" + PROFILE_IMAGE_URL + "\"}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
