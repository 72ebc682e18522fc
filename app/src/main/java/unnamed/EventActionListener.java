/*
 * Callbacks that receive an event response as a banner, a text popup with an optional link, or an
 * image popup.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface EventActionListener {

    void onBannerAction(String url, String type, String cmd, int isAuth, String staticId);

    void onWinAction(String title, String content, String imageUrl, String buttonText, @Nullable String linkType, @Nullable String linkUrl, int isAuth, String staticId);

    void onImageAction(String url, @Nullable String type, @Nullable String cmd, int isAuth, String staticId);
}
