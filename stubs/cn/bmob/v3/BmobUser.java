// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.BmobUser): users of the "_User" table, sign-up and log-ins in memory.
package cn.bmob.v3;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;

/**
 * A user row: username, password (never handed back) and mobilePhoneNumber; also the logged-in
 * user, account and third-party log-ins and sign-up.
 */
public class BmobUser extends BmobObject {
    private String username;
    private String password;
    private String mobilePhoneNumber;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /** A fresh copy of the logged-in user's row, or null while nobody is logged in. */
    public static <T> T getCurrentUser(Class<T> type) {
        Map<String, Object> row = BmobStore.currentUserId == null ? null
                : BmobStore.table("_User").get(BmobStore.currentUserId);
        return row == null ? null : BmobStore.toBean(type, row);
    }

    /** Logs in the user whose username or phone number and password match. */
    public static <T> void loginByAccount(String account, String password, final LogInListener<T> listener) {
        Class<T> type = BmobStore.typeOf(listener);
        BmobException error = BmobStore.offline();
        T found = null;
        if (error == null) {
            for (Map<String, Object> row : BmobStore.table("_User").values()) {
                if ((account.equals(row.get("username")) || account.equals(row.get("mobilePhoneNumber")))
                        && password.equals(row.get("password"))) {
                    BmobStore.currentUserId = (String) row.get("objectId");
                    found = BmobStore.toBean(type, row);
                    break;
                }
            }
            if (found == null) {
                error = new BmobException(101, "username or password incorrect");
            }
        }
        final T user = found;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(user, e);
            }
        });
    }

    /**
     * Logs in the user bound to this platform and platform user id, creating that user the first
     * time; answers the auth data.
     */
    public static void loginWithAuthData(BmobThirdUserAuth auth, final LogInListener<JSONObject> listener) {
        BmobException error = BmobStore.offline();
        JSONObject answer = null;
        if (error == null) {
            String binding = auth.snsType + ":" + auth.userId;
            String id = null;
            for (Map<String, Object> row : BmobStore.table("_User").values()) {
                if (binding.equals(row.get("authData"))) {
                    id = (String) row.get("objectId");
                    break;
                }
            }
            if (id == null) {
                BmobUser user = new BmobUser();
                user.username = auth.snsType + "_" + auth.userId;
                id = BmobStore.insert(user);
                BmobStore.table("_User").get(id).put("authData", binding);
            }
            BmobStore.currentUserId = id;
            Map<String, Object> data = new HashMap<>();
            data.put("userId", auth.userId);
            data.put("access_token", auth.accessToken);
            data.put("expires_in", auth.expiresIn);
            Map<String, Object> platform = new HashMap<>();
            platform.put(auth.snsType, new JSONObject(data));
            answer = new JSONObject(platform);
        }
        final JSONObject authData = answer;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(authData, e);
            }
        });
    }

    /** Saves this user as a new row unless the username is taken, and logs it in. */
    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        BmobException error = BmobStore.offline();
        if (error == null) {
            error = BmobStore.checkPhone(this);
        }
        if (error == null && taken(username)) {
            error = new BmobException(202, "username '" + username + "' already taken");
        }
        T saved = null;
        if (error == null) {
            String id = BmobStore.insert(this);
            BmobStore.currentUserId = id;
            saved = (T) BmobStore.toBean(getClass(), BmobStore.table("_User").get(id));
        }
        final T user = saved;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(user, e);
            }
        });
    }

    private static boolean taken(String username) {
        for (Map<String, Object> row : BmobStore.table("_User").values()) {
            if (username != null && username.equals(row.get("username"))) {
                return true;
            }
        }
        return false;
    }

    /** A third-party log-in: platform ("qq", "weibo"), its access token, expiry and user id. */
    public static class BmobThirdUserAuth {
        private final String snsType;
        private final String accessToken;
        private final String expiresIn;
        private final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }
    }
}
