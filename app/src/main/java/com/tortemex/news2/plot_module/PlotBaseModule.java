/*
 * Base vertical container for topic modules. Callers set a data item with setData and then call
 * refresh, which runs render only when data is non-null. Subclasses override render to inflate and
 * add their own views, and they read data without a null check because of that guard. Both
 * constructors call initView, which sets the inflater and context before any render.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.plot_module.bean.PlotTopicBodyItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.jaltavia.loader.ImageLoader;

@NBSInstrumented
public class PlotBaseModule extends LinearLayout implements View.OnClickListener {

    public PlotBaseModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public PlotBaseModule(Context context) {
        super(context);
        this.initView(context);
    }

    public LayoutInflater inflater;


    public void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }


    public PlotTopicBodyItem data = null;
    public Context context;
    private ImageLoader defaultLoader;

    /**
     * Fetches the app-wide image loader on first use and keeps it for later calls.
     */
    public ImageLoader getDefaultLoader(){
        if (defaultLoader == null){
            defaultLoader = IfengNewsApp.getImageLoader();
        }
        return defaultLoader;
    }

    /**
     * Does nothing when no data is set.
     */
    public void refresh(){
        if (hasData()){
            this.render();
        }

    }

    public void render(){

    }

    /**
     * Only the instrumentation hooks run here. Subclasses call super first and then do their own
     * handling.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        NBSActionInstrumentation.onClickEventExit();
    }

    private boolean hasData(){
        if (data != null){
            return true;
        } else{
            return false;
        }
    }

    public String getModuleType(){
        return data != null ? data.getType() : null;
    }

    public void setData(PlotTopicBodyItem data) {
        this.data = data;
    }
}
