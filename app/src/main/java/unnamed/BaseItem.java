package unnamed;

/**
 * 适配器单元视图
 *
 */
public class BaseItem implements ListItem {
}
