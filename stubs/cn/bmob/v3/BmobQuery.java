// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.BmobQuery): queries answered from the in-memory store.
package cn.bmob.v3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

/**
 * A query on one table: the table comes from the listener's type argument (or count's class);
 * conditions all must hold; order by a comma list of keys ("-" for descending); limit 10 unless set.
 */
public class BmobQuery<T> {
    private final List<Object[]> conditions = new ArrayList<>();
    private String order;
    private int limit = 10;

    public void addWhereEqualTo(String key, Object value) {
        conditions.add(new Object[]{"=", key, value});
    }

    public void addWhereContainedIn(String key, Collection<?> values) {
        conditions.add(new Object[]{"in", key, values});
    }

    public void addWhereLessThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[]{"<=", key, value});
    }

    public void addWhereGreaterThan(String key, Object value) {
        conditions.add(new Object[]{">", key, value});
    }

    public void addWhereGreaterThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[]{">=", key, value});
    }

    /** Rows held by the relation key of the pointed object. */
    public void addWhereRelatedTo(String key, BmobPointer pointer) {
        conditions.add(new Object[]{"related", key, pointer});
    }

    /** Rows whose pointer or relation key holds a row of className that inner matches. */
    public void addWhereMatchesQuery(String key, String className, BmobQuery<?> inner) {
        conditions.add(new Object[]{"matches", key, new Object[]{className, inner}});
    }

    public void order(String keys) {
        order = keys;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void findObjects(final FindListener<T> listener) {
        Class<T> type = BmobStore.typeOf(listener);
        final BmobException e = BmobStore.offline();
        final List<T> list = e == null ? new ArrayList<T>() : null;
        if (e == null) {
            for (Map<String, Object> row : rows(BmobStore.tableOf(type))) {
                if (list.size() == limit) {
                    break;
                }
                list.add(BmobStore.toBean(type, row));
            }
        }
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(list, e);
            }
        });
    }

    public void getObject(String objectId, final QueryListener<T> listener) {
        Class<T> type = BmobStore.typeOf(listener);
        BmobException error = BmobStore.offline();
        T found = null;
        if (error == null) {
            Map<String, Object> row = BmobStore.table(BmobStore.tableOf(type)).get(objectId);
            if (row == null) {
                error = new BmobException(101, "object not found for " + objectId);
            } else {
                found = BmobStore.toBean(type, row);
            }
        }
        final T object = found;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(object, e);
            }
        });
    }

    public void count(Class<T> type, final CountListener listener) {
        final BmobException e = BmobStore.offline();
        final Integer count = e == null ? rows(BmobStore.tableOf(type)).size() : null;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(count, e);
            }
        });
    }

    /** Every matching row of the table (no limit), sorted. */
    private List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : BmobStore.table(table).values()) {
            if (matches(table, row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            final List<String> keys = new ArrayList<>();
            for (String key : order.split(",")) {
                for (Map<String, Object> row : BmobStore.table(table).values()) {
                    if (row.containsKey(key.trim().replace("-", ""))) {
                        keys.add(key.trim());
                        break;
                    }
                }
            }
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    for (String key : keys) {
                        String name = key.replace("-", "");
                        int c = compareValues(a.get(name), b.get(name));
                        if (c != 0) {
                            return key.startsWith("-") ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        return rows;
    }

    private boolean matches(String table, Map<String, Object> row) {
        String id = (String) row.get("objectId");
        for (Object[] condition : conditions) {
            String op = (String) condition[0];
            String key = (String) condition[1];
            Object value = condition[2];
            Object have = row.get(key);
            boolean ok;
            if (op.equals("=")) {
                ok = same(have, value);
            } else if (op.equals("in")) {
                ok = false;
                for (Object one : (Collection<?>) value) {
                    ok |= same(have, one);
                }
            } else if (op.equals("related")) {
                BmobPointer pointer = (BmobPointer) value;
                ok = BmobStore.relation(pointer.getClassName(), pointer.getObjectId(), key).contains(id);
            } else if (op.equals("matches")) {
                String className = (String) ((Object[]) value)[0];
                BmobQuery<?> inner = (BmobQuery<?>) ((Object[]) value)[1];
                Set<String> held = have != null ? Collections.singleton((String) have)
                        : BmobStore.relation(table, id, key);
                ok = false;
                for (Map<String, Object> other : inner.rows(className)) {
                    ok |= held.contains(other.get("objectId"));
                }
            } else {
                // Ordering conditions compare both sides as text (a BmobDate by its date string),
                // so numbers order by their digits: here 9 > 10 holds, unlike the Bmob cloud,
                // which compares numbers by value.
                int c = have == null ? -1 : String.valueOf(have).compareTo(text(value));
                ok = have != null && (op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Equality as the cloud sees it: pointers by objectId, numbers by value. */
    private static boolean same(Object have, Object value) {
        if (value instanceof BmobPointer) {
            value = ((BmobPointer) value).getObjectId();
        } else if (value instanceof BmobObject) {
            value = ((BmobObject) value).getObjectId();
        }
        if (have instanceof Number && value instanceof Number) {
            return ((Number) have).doubleValue() == ((Number) value).doubleValue();
        }
        return value != null && value.equals(have);
    }

    /**
     * A BmobDate is compared as its "yyyy-MM-dd HH:mm:ss" text, which orders like the time; a
     * row's createdAt text, to the millisecond, compares later than a BmobDate of its own second.
     */
    private static String text(Object value) {
        return value instanceof BmobDate ? ((BmobDate) value).getDate() : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
