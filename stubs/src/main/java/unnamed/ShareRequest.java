// Stand-in for the Tencent Weibo SDK's API request: the parameter string of one call to the open
// API (for the sign-in page, the token fragment it answered with).
package unnamed;

public class ShareRequest {

    private final String content;

    public ShareRequest(String content) {
        this.content = content;
    }
}
