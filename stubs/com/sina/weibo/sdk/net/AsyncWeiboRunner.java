// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.AsyncWeiboRunner) and the Weibo API: a plain stand-in,
// the Weibo API is not rebuilt. It answers users/show for the one Weibo account of the SsoHandler stand-in.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博接口请求：只回答 users/show（带 uid 和 access_token）。
 */
public class AsyncWeiboRunner {
    public static final String NAME = "微博用户1000000001";
    public static final String PROFILE_IMAGE_URL = "http://tva1.sinaimg.cn/crop.0.0.180.180.180/1000000001.jpg";

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!url.endsWith("users/show.json") || !SsoHandler.UID.equals(params.get("uid"))
                || !SsoHandler.ACCESS_TOKEN.equals(params.get("access_token"))) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWeiboException(new WeiboException("invalid request"));
                }
            });
            return;
        }
        final String response = "{\"id\":" + SsoHandler.UID + ",\"name\":\"" + NAME
                + "\",\"profile_image_url\":\"" + PROFILE_IMAGE_URL + "\"}";
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
