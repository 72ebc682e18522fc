package unnamed;

/**
 * What a video download URL carries besides the common parameters: the video's guid and its
 * length (UrlUtil.buildDownloadUrl).
 */
public class DownloadParams {

    private String guid;
    private String length;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
}
