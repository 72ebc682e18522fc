package unnamed;

import com.tortemex.news2.video_module.utils.UserUtils;

/**
 * Session side of a share through a sign-in platform (the Alipay share entry): who is signed in
 * and who wants to hear that the share went through. The listener is the one set last; it is
 * told once per successful share with the signed-in user's id.
 */
public class LoginSessionManager {

    /**
     * Told when the platform reports that the share was sent.
     */
    public interface ShareListener {
        void onShareSuccess(String userId);
    }

    private static LoginSessionManager instance;
    private ShareListener shareListener;

    private LoginSessionManager() {
    }

    public static synchronized LoginSessionManager getInstance() {
        if (instance == null) {
            instance = new LoginSessionManager();
        }
        return instance;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * The uid of the signed-in account; "" when nobody is signed in.
     */
    public String getUserId() {
        return UserUtils.getUserId();
    }
}
