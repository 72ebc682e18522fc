/*
 * Mutable holder describing one piece of a cached file: its source path or URL, the shared file
 * hash, an index, and optional url, title, file name and cache key. Its completion flag starts
 * false. AlarmScheduler's split task fills src, hash and index and passes instances to its
 * callback.
 */
package unnamed;

public class ChunkInfo {

    private String src;
    private String hash;
    private String url;
    private String title;

    private int index;
    private String fileName;
    private String cacheKey;
    private boolean complete = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
