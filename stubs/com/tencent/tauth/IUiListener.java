// Stand-in for the QQ SDK (com.tencent.tauth.IUiListener): a plain stand-in, QQ sign-in is not rebuilt.
package com.tencent.tauth;

/**
 * 回调：成功时给出 JSONObject，失败时给出 UiError。
 */
public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
