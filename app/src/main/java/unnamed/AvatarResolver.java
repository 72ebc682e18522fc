package unnamed;

import com.tortemex.news2.R;

/**
 * Picks the local default avatar of a user who has none: the same user always gets the same one.
 */
public class AvatarResolver {

    private static final int[] DEFAULT_AVATARS = {
            R.drawable.head_default_icon,
            R.drawable.user_head_icon_default,
            R.drawable.login_user_head_icon_default
    };

    public static int getDefaultAvatarRes(String userId) {
        if (userId == null) {
            return DEFAULT_AVATARS[0];
        }
        return DEFAULT_AVATARS[(userId.hashCode() & 0x7fffffff) % DEFAULT_AVATARS.length];
    }

    public static int resolveAvatar(String userId) {
        return getDefaultAvatarRes(userId);
    }
}
