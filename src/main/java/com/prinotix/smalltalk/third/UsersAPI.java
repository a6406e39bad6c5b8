/*
 * Wraps one users/show request: show puts the app key, the uid and the stored access token into
 * the parameters and starts an asynchronous GET, handing the response or error to the given
 * listener.
 */
package com.prinotix.smalltalk.third;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户接口：通过 users/show 获取微博用户的昵称和头像。
 */
public class UsersAPI {
    // 根据用户ID获取用户信息的接口地址
    private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";
    private Context mContext;
    private String mAppKey;
    private Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * 根据用户ID获取用户信息，结果（JSON 文本）交给 listener
     */
    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        // The uid is sent as its decimal string form.
        params.put("uid", String.valueOf(uid));
        // The token is read at call time, so the access token given to the constructor must be
        // non-null by then.
        params.put("access_token", mAccessToken.getToken());
        new AsyncWeiboRunner(mContext).requestAsync(URL_SHOW, params, "GET", listener);
    }
}
