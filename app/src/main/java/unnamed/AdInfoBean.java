/*
 * Plain data holder for one ad's kind, extra text, enabled flag, title, subtitle, picture, link,
 * source, time, size and display duration. It has getters and setters but no logic or validation,
 * so unset ints read 0, unset strings read null and enabled reads false.
 */
package unnamed;

public class AdInfoBean {

    /**
     * A plain int; no codes for it are defined here.
     */
    private int type;
    /**
     * Free-form text stored and returned unchanged.
     */
    private String ext;
    private boolean enabled;        // 是否开启
    private String title;
    private String subtitle;
    /**
     * Stored as given; nothing here checks that pic or link is a well-formed URL.
     */
    private String pic;
    private String link;
    private String source;
    /**
     * Kept as text, with no format enforced.
     */
    private String time;
    private int width;              // 宽度
    private int height;             // 高度
    private int duration;           // 展示时长

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
