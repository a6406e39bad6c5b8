// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.listener.FindListener): answer to findObjects: the rows found, or null with an error.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer to findObjects: the rows found, or null with an error. e is null on success.
 */
public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
