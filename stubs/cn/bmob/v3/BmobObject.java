// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.BmobObject): a row of a table, saved and updated in memory.
package cn.bmob.v3;

import java.io.Serializable;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Base of every bean: objectId and createdAt ("yyyy-MM-dd HH:mm:ss") given by the cloud; the
 * table is the class's simple name ("_User" for users).
 */
public class BmobObject implements Serializable {
    String objectId;
    String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTableName() {
        return BmobStore.tableOf(getClass());
    }

    /** Stores this bean as a new row; the listener gets its objectId. */
    public void save(final SaveListener<String> listener) {
        BmobException error = BmobStore.offline();
        if (error == null) {
            error = BmobStore.checkPhone(this);
        }
        final String id = error == null ? BmobStore.insert(this) : null;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(id, e);
            }
        });
    }

    /** Writes this bean's non-null fields into its row. */
    public void update(final UpdateListener listener) {
        BmobException error = BmobStore.offline();
        if (error == null) {
            error = BmobStore.checkPhone(this);
        }
        if (error == null) {
            Map<String, Object> row = BmobStore.table(getTableName()).get(objectId);
            if (row == null) {
                error = new BmobException(101, "object not found for " + objectId);
            } else {
                BmobStore.write(this, getTableName(), objectId, row);
            }
        }
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }
}
