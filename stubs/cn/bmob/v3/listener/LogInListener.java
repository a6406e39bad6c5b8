// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.listener.LogInListener): answer to a log-in: the user (or auth data), or null with an error.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer to a log-in: the user (or auth data), or null with an error. e is null on success.
 */
public abstract class LogInListener<T> {
    public abstract void done(T user, BmobException e);
}
