// Stand-in for the QQ SDK (com.tencent.connect.auth.QQToken): a plain stand-in, QQ sign-in is not rebuilt.
package com.tencent.connect.auth;

/**
 * 登录得到的 openid 和 access_token。
 */
public class QQToken {
    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Drops expiresIn, unlike the SDK, which stores the expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
