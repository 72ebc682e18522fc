/*
 * Read-only pair of post text with either a content type or a link; each constructor sets one of
 * them and leaves the other null.
 */
package unnamed;

import com.tortemex.news2.share.WeiboContentType;

public class WeiboContent {

    private String text;
    private String link;
    private WeiboContentType contentType;

    public WeiboContent(String text, WeiboContentType contentType) {
        this.text = text;
        this.contentType = contentType;
    }

    public WeiboContent(String text, String link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public WeiboContentType getContentType() {
        return contentType;
    }

    public String getLink() {
        return link;
    }
}
