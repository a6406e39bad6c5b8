// Stand-in for the Bmob SDK and cloud: the cloud itself, an in-memory store filled from seed.json.
package cn.bmob.v3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.exception.BmobException;

/**
 * The cloud: tables of rows (column name to value, pointers held as objectIds), the relations
 * (table/objectId/key to a set of objectIds), the logged-in user, and the copying of rows to and
 * from beans by reflection.
 */
final class BmobStore {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** A row keeps its createdAt to the millisecond; beans get the first 19 characters (TIME). */
    static final String ROW_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

    private static Context context;
    private static final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    private static final Map<String, Set<String>> relations = new HashMap<>();
    static String currentUserId;
    private static long lastCreated;
    private static int lastId;

    private BmobStore() {
    }

    /** Forgets everything and loads seed.json; files in it point at resources next to it. */
    static void load(Context ctx) {
        context = ctx.getApplicationContext();
        tables.clear();
        relations.clear();
        currentUserId = null;
        lastCreated = 0;
        lastId = 0;
        try {
            InputStream in = Bmob.class.getResourceAsStream("seed.json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            JSONObject seed = new JSONObject(bytes.toString("UTF-8"));
            SimpleDateFormat sdf = new SimpleDateFormat(TIME);
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String table = names.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    String id = json.getString("objectId");
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = json.get(key);
                        if (value instanceof JSONObject && ((JSONObject) value).has("file")) {
                            String name = ((JSONObject) value).getString("file");
                            row.put(key, new BmobFile(name, null, Bmob.class.getResource(name).toString()));
                        } else if (value instanceof JSONObject) {
                            JSONArray ids = ((JSONObject) value).getJSONArray("relation");
                            for (int j = 0; j < ids.length(); j++) {
                                relation(table, id, key).add(ids.getString(j));
                            }
                        } else {
                            row.put(key, value);
                        }
                    }
                    Date created = sdf.parse(json.getString("createdAt"));
                    row.put("createdAt", new SimpleDateFormat(ROW_TIME).format(created));
                    lastCreated = Math.max(lastCreated, created.getTime());
                    table(table).put(id, row);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be loaded", e);
        }
    }

    /** The rows of a table by objectId, in the order they were stored. */
    static Map<String, Map<String, Object>> table(String name) {
        Map<String, Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The objectIds held by the relation column key of one row. */
    static Set<String> relation(String table, String objectId, String key) {
        String name = table + "/" + objectId + "/" + key;
        Set<String> ids = relations.get(name);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            relations.put(name, ids);
        }
        return ids;
    }

    static String tableOf(Class<?> type) {
        return BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
    }

    /** The type argument of an anonymous listener, e.g. Film for new FindListener&lt;Film&gt;(){...}. */
    @SuppressWarnings("unchecked")
    static <T> Class<T> typeOf(Object listener) {
        ParameterizedType type = (ParameterizedType) listener.getClass().getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[0];
    }

    /** An error when there is no connected active network, as every cloud call fails offline. */
    static BmobException offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : new BmobException(9016, "network unavailable");
    }

    /** Answers arrive later on the main thread, never inside the call. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Error 301 for a user whose non-empty phone number is not 11 digits starting with 1. */
    static BmobException checkPhone(BmobObject bean) {
        if (bean instanceof BmobUser) {
            String phone = ((BmobUser) bean).getMobilePhoneNumber();
            if (phone != null && !phone.isEmpty() && !phone.matches("1\\d{10}")) {
                return new BmobException(301, "invalid mobilePhoneNumber: " + phone);
            }
        }
        return null;
    }

    /** Stores the bean as a new row with a new objectId and createdAt, and gives the bean both. */
    static String insert(BmobObject bean) {
        String table = tableOf(bean.getClass());
        // Ids here are "new" plus a count; the Bmob cloud gives random ten-character ids.
        String id = "new" + (++lastId);
        // The cloud's clock never goes back: a new row is newer than every row already stored,
        // and in a later second.
        lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1000);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("objectId", id);
        row.put("createdAt", new SimpleDateFormat(ROW_TIME).format(new Date(lastCreated)));
        write(bean, table, id, row);
        table(table).put(id, row);
        bean.objectId = id;
        bean.createdAt = new SimpleDateFormat(TIME).format(new Date(lastCreated));
        return id;
    }

    /** Copies the bean's non-null fields into the row; relations apply their adds and removes. */
    static void write(BmobObject bean, String table, String id, Map<String, Object> row) {
        try {
            for (Field f : fields(bean.getClass())) {
                Object value = f.get(bean);
                if (value instanceof BmobRelation) {
                    ((BmobRelation) value).applyTo(relation(table, id, f.getName()));
                } else if (value instanceof BmobObject) {
                    row.put(f.getName(), ((BmobObject) value).objectId);
                } else if (value instanceof BmobFile) {
                    BmobFile file = (BmobFile) value;
                    row.put(f.getName(), new BmobFile(file.getFilename(), null, file.getUrl()));
                } else if (value != null) {
                    row.put(f.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh bean of the given type from a row: pointers hold only their objectId, relations stay null. */
    static <T> T toBean(Class<T> type, Map<String, Object> row) {
        try {
            T bean = type.newInstance();
            ((BmobObject) bean).objectId = (String) row.get("objectId");
            ((BmobObject) bean).createdAt = ((String) row.get("createdAt")).substring(0, TIME.length());
            for (Field f : fields(type)) {
                Object value = row.get(f.getName());
                if (value == null || f.getName().equals("password") || f.getType() == BmobRelation.class) {
                    continue;
                }
                if (BmobObject.class.isAssignableFrom(f.getType())) {
                    BmobObject pointer = (BmobObject) f.getType().newInstance();
                    pointer.objectId = (String) value;
                    value = pointer;
                } else if (value instanceof BmobFile) {
                    BmobFile file = (BmobFile) value;
                    value = new BmobFile(file.getFilename(), null, file.getUrl());
                }
                f.set(bean, value);
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data fields of a bean class and its superclasses below BmobObject. */
    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != BmobObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }
}
