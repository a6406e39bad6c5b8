// Stand-in for the Weibo SDK (com.sina.weibo.sdk.exception.WeiboException): a plain stand-in, Weibo sign-in is not rebuilt.
package com.sina.weibo.sdk.exception;

/**
 * 微博授权或请求失败。
 */
public class WeiboException extends RuntimeException {
}
