/*
 * Mutable holder for share data on top of ShareBase, with a title, a description, a map of extra
 * strings and a url. Title and description start as empty strings, while url and extras start as
 * null.
 */
package unnamed;

import java.util.Map;

public class ShareParams extends ShareBase {
    private String title = "";


    private String description = "";


    private Map<String, String> extras;

    private String url;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
