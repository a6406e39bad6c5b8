// Stand-in for the QQ SDK (com.tencent.tauth.UiError): a plain stand-in, QQ sign-in is not rebuilt.
package com.tencent.tauth;

/**
 * QQ 接口的错误。
 */
public class UiError {
}
