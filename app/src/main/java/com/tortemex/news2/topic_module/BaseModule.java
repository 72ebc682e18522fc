/*
 * A vertical LinearLayout base for topic modules whose constructor stores the context and an
 * inflater, then runs the initViews and initContent hooks that subclasses override. Because Java
 * runs these hooks from the superclass constructor, they execute before any subclass field
 * initializers. Data arrives later through setDatas, which keeps the subject, its pod items and
 * its content for subclasses to read. The image loader is fetched lazily from the app and cached
 * per module.
 */
package com.tortemex.news2.topic_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import com.jaltavia.loader.ImageLoader;

/**
 * 专题模块基类
 */
@NBSInstrumented
public class BaseModule extends LinearLayout implements View.OnClickListener {
    public Context context;
    public TopicSubject topicSubject;
    public TopicContent topicContent;
    public ArrayList<ChannelItemBean> podItems;
    private ImageLoader imageLoader;

    public LayoutInflater inflater = null;

    public BaseModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    /**
     * Order matters: inflater and context must be set before initViews and initContent, which
     * subclasses override.
     */
    private void initContext(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews(context);
        initContent();
    }

    public ImageLoader getDefaultLoader() {
        // Fetched on first use only, then reused for later calls.
        if (imageLoader == null) {
            imageLoader = IfengNewsApp.getImageLoader();
        }
        return imageLoader;
    }

    /**
     * Overrides should call super so the module keeps its vertical orientation.
     */
    public void initViews(Context context) {
        setOrientation(VERTICAL);
    }

    public void initContent() {
    }

    /**
     * Valid only after setDatas has been called; before that topicSubject is null.
     */
    public String getModuleType() {
        return topicSubject.getView();
    }

    @Override
    public void onClick(View view) {
        // Enter and exit are paired with nothing between them, so a click here only records the
        // trace.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    /*
     *设置模块数据
     */
    public void setDatas(TopicSubject topicSubject) {
        this.topicSubject = topicSubject;
        this.podItems = topicSubject.getPodItems();
        // getPodItems must return a non-null list, or this loop throws; each item is stamped with
        // the subject's topic id.
        for(ChannelItemBean item : podItems){
            item.setTopicId(topicSubject.getTopicId());
        }
        this.topicContent = topicSubject.getContent();
    }

    /**
     * Inflated without a parent, so the caller must attach it.
     */
    public View getDividerView() {
        return LayoutInflater.from(context).inflate(R.layout.list_item_diver_module,null);
    }
}
