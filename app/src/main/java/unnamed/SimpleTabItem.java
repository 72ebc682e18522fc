package unnamed;

/**
 * 只有标题的导航标签。
 */
public class SimpleTabItem extends TabItem {

    public SimpleTabItem(String title) {
        super(title);
    }
}
