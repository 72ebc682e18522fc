package unnamed;

/**
 * 兴趣标签的选择处理
 */
public class InterestHandler {

    /**
     * 标签选中状态的记录方：标签被点选、取消时通知它，绑定标签时向它查询是否已选
     */
    public interface Listener {
        void onSelect(String tagId, String tagTitle);

        void onDeselect(String tagId, String tagTitle);

        boolean isChecked(String tagId, String tagTitle);
    }
}
