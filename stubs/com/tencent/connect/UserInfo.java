// Stand-in for the QQ SDK (com.tencent.connect.UserInfo): a plain stand-in, QQ sign-in is not rebuilt.
// It answers the profile of the one QQ account of the Tencent stand-in.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 用户信息：getUserInfo 回答这一个 QQ 账号的昵称和头像（头像是 stubs/ 里的占位图）。
 */
public class UserInfo {
    public static final String NICKNAME = "QQ小伙伴";
    public static final String FIGURE_URL = UserInfo.class.getResource("/cn/bmob/v3/placeholder.png").toString();

    public UserInfo(Context context, QQToken qqToken) {
    }

    public void getUserInfo(final IUiListener listener) {
        // Gives a fixed profile without a network request, unlike the SDK, which queries QQ.
        final JSONObject jo = new JSONObject();
        try {
            jo.put("ret", 0);
            jo.put("nickname", NICKNAME);
            jo.put("figureurl_qq_2", FIGURE_URL);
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
}
