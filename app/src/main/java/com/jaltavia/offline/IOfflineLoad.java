package com.jaltavia.offline;

import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

/**
 * 离线加载接口
 */
public interface IOfflineLoad
{
    /**
     * 启动离线加载文件的后台任务
     */
    public void startOfflineLoad(OffLineLoadContext offLineLoadContext);

    /**
     * 是否存在离线文件
     */
    public boolean isOfflineFileExits();

    /**
     * 根据id获取对应的文章内容
     *
     * @param id articleId
     */
    public DocUnit loadArticleBy(String id);

    /**
     * 关闭离线下载
     */
    public void cancelOfflineDownLoad();

}
