// Stand-in for the QQ SDK (com.tencent.connect.UserInfo): a plain stand-in, QQ sign-in is not rebuilt.
// It answers the profile of the one QQ account of the Tencent stand-in.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 用户信息：getUserInfo 回答 token 所属账号的昵称和头像。
 */
public class UserInfo {
    public static final String NICKNAME = "QQ小伙伴";
    public static final String FIGURE_URL = "http://qzapp.qlogo.cn/qzapp/YOUR_QQ_APP_ID/QQ_OPENID_0001/100";

    private QQToken qqToken;

    public UserInfo(Context context, QQToken qqToken) {
        this.qqToken = qqToken;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!Tencent.OPENID.equals(qqToken.getOpenId()) || !Tencent.ACCESS_TOKEN.equals(qqToken.getAccessToken())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(100030, "token无效"));
                }
            });
            return;
        }
        final JSONObject jo = new JSONObject();
        try {
            jo.put("ret", 0);
            jo.put("nickname", NICKNAME);
            jo.put("figureurl_qq_2", FIGURE_URL);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(jo);
            }
        });
    }
}
