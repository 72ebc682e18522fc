package unnamed;

/**
 * 一个导航标签：标题（可限制显示的字数）、可替代标题的图片地址、角标图片。用 builder 构造。
 */
public class TabItem {

    private String title;
    private String titleImageUrl;
    private int pointResId = -1;
    private int maxLength;

    protected TabItem() {
    }

    protected TabItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    /** 角标图片，-1 为没有角标 */
    public int getPointResId() {
        return pointResId;
    }

    /** 标题最多显示的字数，0 为不限 */
    public int getMaxLength() {
        return maxLength;
    }

    public int getTitleMaxLength() {
        return maxLength;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final TabItem item = new TabItem();

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder image(String url) {
            item.titleImageUrl = url;
            return this;
        }

        public Builder newIconRes(int resId) {
            item.pointResId = resId;
            return this;
        }

        public TabItem build() {
            return item;
        }
    }

    /** 话题页的标签 */
    public static class TopicTabBuilder extends Builder {
    }
}
