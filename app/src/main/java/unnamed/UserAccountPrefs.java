/*
 * Keeps the signed-in user's account data in one private SharedPreferences file named
 * user_account, reached through a lazily created singleton. Login, phone-binding and real-name
 * checks test whether particular keys hold non-empty strings. UserInfoBuilder gathers profile
 * fields, and save() writes each one through the singleton. clear() wipes the whole file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

public class UserAccountPrefs {
    /** Key of the user id. */
    public static final String UID = "uid";
    /**
     * The preferences handle is static and assigned in the constructor, so it is set once the
     * first instance exists.
     */
    private static UserAccountPrefs instance;
    private static SharedPreferences mPreferences;


    /**
     * The context argument is not read; this method and getInstanceFor both go through the shared
     * instance.
     */
    public static boolean isUserLoggedIn(Context con) {
        return getInstance().isLoggedIn();
    }

    public static UserAccountPrefs getInstanceFor(Context con) {
        return getInstance();
    }

    public static UserAccountPrefs getInstance() {
        if (instance == null) {
            // Double-checked locking stops concurrent first callers from creating two instances;
            // later calls skip the lock.
            synchronized (UserAccountPrefs.class) {
                if (instance == null) {
                    instance = new UserAccountPrefs();
                }
            }
        }
        return instance;
    }

    private UserAccountPrefs() {
        mPreferences = IfengNewsApp.getInstance().getSharedPreferences("user_account", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // Both token and uid must be non-empty, so a stored token with no uid still counts as
        // logged out.
        return !TextUtils.isEmpty(getString("token")) && !TextUtils.isEmpty(getString("uid"));
    }

    public boolean isPhoneBound() {
        return !TextUtils.isEmpty(getString("user_bind_phone_num"));
    }

    /**
     * 有没有实名注册
     */
    public boolean isRealNameBound() {
        return !TextUtils.isEmpty(getString("user_real_name_phone_num"));
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as null, which the isLoggedIn and is...Bound checks treat the same
        // as an empty string.
        return mPreferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setCollectionMoved(boolean moved) {
        mPreferences.edit().putBoolean("is_collection_moved", moved).apply();
    }

    public boolean isCollectionMoved() {
        return mPreferences.getBoolean("is_collection_moved", false);
    }

    public void clear() {
        // Removes every key in the file, including the collection-moved flag, not only login
        // fields.
        mPreferences.edit().clear().apply();
    }

    public UserInfoBuilder newBuilder() {
        return new UserInfoBuilder();
    }

    /**
     * Collects profile fields for save(). Fields left unset or empty are skipped, so saving never
     * clears a value already stored.
     */
    public static class UserInfoBuilder {
        private String nickname;
        private boolean isEdit;
        /**
         * Records whether is_edit should be written at all, since the isEdit boolean alone cannot
         * tell false apart from never set.
         */
        private boolean hasEditFlag;
        private String loginChannel;
        private String thumbnails;
        private String token;
        private String uid;
        private String userTitle;
        private String userLevel;
        private String bindPhoneNum;
        private String realNamePhoneNum; //实名认证用户手机号
        private String username;

        private UserInfoBuilder() {
        }

        public UserInfoBuilder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public UserInfoBuilder setEdit(boolean edit) {
            this.isEdit = edit;
            hasEditFlag = true;
            return this;
        }

        public UserInfoBuilder setLoginChannel(String loginChannel) {
            this.loginChannel = loginChannel;
            // is_edit is also written once this setter has run, even if setEdit was never called.
            hasEditFlag = true;
            return this;
        }

        public UserInfoBuilder setThumbnails(String thumbnails) {
            this.thumbnails = thumbnails;
            return this;
        }

        public UserInfoBuilder setToken(String token) {
            this.token = token;
            return this;
        }


        public UserInfoBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public UserInfoBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public UserInfoBuilder setBindPhone(String num) {
            this.bindPhoneNum = num;
            return this;
        }

        public UserInfoBuilder setRealNamePhone(String num) {
            this.realNamePhoneNum = num;
            return this;
        }

        public UserInfoBuilder setUserTitle(String title) {
            this.userTitle = title;
            return this;
        }

        public UserInfoBuilder setUserLevel(String level) {
            this.userLevel = level;
            return this;
        }

        /**
         * Each non-empty field goes to its own key with a separate apply(). A builder with only a
         * token set, for instance, leaves the stored uid, nickname and other keys untouched.
         */
        public void save() {
            if (!TextUtils.isEmpty(nickname)) {
                UserAccountPrefs.getInstance().putString("nickname", nickname);
            }

            if (hasEditFlag) {
                UserAccountPrefs.getInstance().putBoolean("is_edit", isEdit);
            }
            if (!TextUtils.isEmpty(loginChannel)) {
                UserAccountPrefs.getInstance().putString("login_channel", loginChannel);
            }
            if (!TextUtils.isEmpty(username)) {
                UserAccountPrefs.getInstance().putString("username", username);
            }

            if (!TextUtils.isEmpty(thumbnails)) {
                UserAccountPrefs.getInstance().putString("thumbnails", thumbnails);
            }
            if (!TextUtils.isEmpty(token)) {
                UserAccountPrefs.getInstance().putString("token", token);
            }
            if (!TextUtils.isEmpty(uid)) {
                UserAccountPrefs.getInstance().putString("uid", uid);
            }
            if (!TextUtils.isEmpty(userTitle)) {
                UserAccountPrefs.getInstance().putString("usertitle", userTitle);
            }
            if (!TextUtils.isEmpty(userLevel)) {
                UserAccountPrefs.getInstance().putString("userlevel", userLevel);
            }
            if (!TextUtils.isEmpty(bindPhoneNum)) {
                UserAccountPrefs.getInstance().putString("user_bind_phone_num", bindPhoneNum);
            }
            if (!TextUtils.isEmpty(realNamePhoneNum)) {
                UserAccountPrefs.getInstance().putString("user_real_name_phone_num", realNamePhoneNum);
            }
        }
    }
}
