// Stand-in for the QQ SDK (com.tencent.tauth.Tencent): a plain stand-in, QQ sign-in is not rebuilt.
// It holds one QQ account and signs it in at once, without the QQ app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 登录：login 回答这一个 QQ 账号的 openid、access_token 和 expires_in。
 */
public class Tencent {
    public static final String OPENID = "QQ_OPENID_0001";
    public static final String ACCESS_TOKEN = "QQ_TOKEN_0001";
    public static final String EXPIRES_IN = "7776000";

    private QQToken qqToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        // Activity and scope go unused, unlike the SDK, which opens a QQ authorization screen.
        final JSONObject jo = new JSONObject();
        try {
            jo.put("ret", 0);
            jo.put("openid", OPENID);
            jo.put("access_token", ACCESS_TOKEN);
            jo.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(jo);
            }
        });
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * login 已直接回答，没有等待中的 QQ 界面结果，所以总是 false。
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
