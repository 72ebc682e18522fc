/*
 * Shows subscription category rows, where each item's adapter type serves as the ListView view
 * type and also picks, through SubscriptionItemRendererFactory, the layout and the renderer that
 * fills the row. The adapter also holds a toggle callback set by callers and loads three
 * animations from resources on request.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.jaltavia.form.BasePageAdapter;

import unnamed.SubscriptionItemRendererFactory;

public class MySubListAdapter extends BasePageAdapter<SubscriptionCategoryInfo> {

    /**
     * Stored only for callers to fetch through the getter; the adapter itself never invokes it.
     */
    private RecSubsToggleInterface subsToggleInterface;

    public MySubListAdapter(Context context) {
        super(context);

    }

    @Override
    public int getItemViewType(int position) {
        // Used directly as the view type, so each value must lie from 0 to getViewTypeCount()
        // minus 1, as ListView requires.
        return getItem(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        // getAdapterType gives 0 to 3 (mine, recsubs, title, ht): MyRecThemeFragment's topic rows
        // are type 3, so four view types are declared.
        return 4;
    }

    @Override
    protected int getResource(int position) {
        // This goes through getItemViewType while renderConvertView reads the adapter type
        // directly; both give the same value, so a row's layout and renderer match.
        return SubscriptionItemRendererFactory.getRenderer(getItemViewType(position)).getLayoutId();
    }

    @Override
    protected void renderConvertView(int position, View view) {
        SubscriptionItemRendererFactory.getRenderer(getItem(position).getAdapterType()).render(ctx, view, this, position, getItem(position));
    }

    public RecSubsToggleInterface getSubsToggleInterface() {
        return subsToggleInterface;
    }

    public void setSubsToggleInterface(RecSubsToggleInterface subsToggleInterface) {
        this.subsToggleInterface = subsToggleInterface;
    }

    public interface RecSubsToggleInterface {
        void toggleOnClick();
    }

    /**
     * 添加成功的动画
     */
    public Animation getAnimation_in() {
        // Each call inflates a new Animation from the resource.
        return AnimationUtils.loadAnimation(ctx, R.anim.subs_check_anim_in);
    }

    /**
     * 添加成功文字隐藏动画
     */
    public Animation getAnimation_out() {
        return AnimationUtils.loadAnimation(ctx, R.anim.subs_check_anim_out);
    }

    /**
     * 透明动画
     */
    public Animation getAnimation_alpha() {
        return AnimationUtils.loadAnimation(ctx, R.anim.subs_check_success_alpha);
    }
}
