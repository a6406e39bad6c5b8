// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.listener.QueryListener): answer to getObject: the row, or null with an error.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer to getObject: the row, or null with an error. e is null on success.
 */
public abstract class QueryListener<T> {
    public abstract void done(T object, BmobException e);
}
