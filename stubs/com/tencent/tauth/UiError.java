// Stand-in for the QQ SDK (com.tencent.tauth.UiError): a plain stand-in, QQ sign-in is not rebuilt.
package com.tencent.tauth;

/**
 * QQ 接口的错误：错误码和说明。
 */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
