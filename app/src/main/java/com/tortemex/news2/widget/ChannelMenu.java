/*
 * A horizontal channel tab bar with a settings button and edge shadows on both sides, built by
 * inflating widget_channel_menu into this RelativeLayout. setChannels turns each non-null channel
 * into a TabItem and hands the list, together with a ViewPager, to the ChannelTabLayout.
 * selectItem posts the tab selection to the view's message queue rather than running it at once.
 * setSkinColor recolours the tabs, the button and the shadows from a skin model, and resetSkin
 * puts back the theme colours and bundled drawables.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.skin.SkinConvertModel;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabItem;

public class ChannelMenu extends RelativeLayout {

    /**
     * All four are looked up once in initViews, right after inflation; the skin methods null-check
     * them before use.
     */
    private ChannelTabLayout tabLayout;
    private ImageView rightShadow;
    private ImageView leftShadow;
    private ImageView settingsButton;

    public ChannelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChannelMenu(Context context) {
        super(context);
        initViews();
    }

    public ChannelMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_channel_menu, this);
        tabLayout = (ChannelTabLayout) findViewById(R.id.channel_tab_menu);
        rightShadow = (ImageView) findViewById(R.id.img_right_shadow);
        leftShadow = (ImageView) findViewById(R.id.img_left_shadow);
        settingsButton= (ImageView) findViewById(R.id.nav_settings_bt);
    }

    public void setChannels(ViewPager viewPager, List<Channel> channels) {
        // An empty list returns early and leaves any tabs already shown in place.
        if (channels.isEmpty()) {
            return;
        }
        List<TabItem> menuItems = new ArrayList<>();
        // Null entries are skipped, so tab index i is the i-th non-null channel; e.g. [A, null, B]
        // gives two tabs, with B at index 1.
        for (Channel channel : channels) {
            if (channel == null) {
                continue;
            }
            menuItems.add(toMenuItem(channel));
        }
        tabLayout.setupWithViewPagerAndTitles(viewPager, menuItems);
    }

    /**
     * Does the same conversion as the List overload; a caller whose argument's static type is
     * ArrayList binds to this one.
     */
    public void setChannels(ViewPager viewPager, ArrayList<Channel> channels) {
        if (channels.isEmpty()) {
            return;
        }
        List<TabItem> menuItems = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel == null) {
                continue;
            }
            menuItems.add(toMenuItem(channel));
        }
        tabLayout.setupWithViewPagerAndTitles(viewPager, menuItems);
    }

    public void setCurrentItem(int position) {
        // Selects without animation.
        selectItem(position, false);
    }

    public void selectItem(final int position, final boolean smoothScroll) {
        // Posting delays the selection until the queued UI work ahead of it has run, so it can be
        // called before the tabs are laid out; tabLayout is checked when the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (ChannelMenu.this.tabLayout != null) {
                    ChannelMenu.this.tabLayout.selectTab(position, smoothScroll);
                }
            }
        });
    }

    private TabItem toMenuItem(Channel channel) {
        return TabItem
                .builder()
                .title(channel.getName())
                .image(channel.getChImg())
                .newIconRes(getNewIconRes(channel))
                .build();
    }

    private int getNewIconRes(Channel channel) {
        // -1 means no badge; only getIsNew() == 1 gets the new icon, and every other value gets
        // none.
        return channel.getIsNew() == 1 ? R.drawable.menu_new : -1;
    }

    public void setOnItemSelectedListener(ChannelTabLayout.OnItemSelectedListener listener) {
        tabLayout.setOnItemSelectedListener(listener);
    }

    /**
     * 不让父布局拦截本控件的触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The request is made again on each event that passes through here, because a parent
        // clears the flag when a new gesture begins.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    public void setSkinColor(SkinConvertModel model) {
        if(model==null){
            return;
        }
        if (tabLayout != null)
            tabLayout.setTabColors(model.getTabBgColorAf(), model.getTabBgColor(),model.getIndicatorColor());
        if (settingsButton != null)
            settingsButton.setImageDrawable(model.getIconDynamic());
        if(leftShadow != null && rightShadow!=null){
            String color=model.getIndicatorColorAf();
            // The second colour puts "00" right after '#', which gives a fully transparent alpha,
            // e.g. "#FF3300" becomes "#00FF3300". The value must be in six-digit "#RRGGBB" form
            // for Color.parseColor to accept both strings.
            int[] colors=new int[]{Color.parseColor(color),Color.parseColor(color.replace("#","#00"))};
            // LEFT_RIGHT puts the solid colour at the left edge, and RIGHT_LEFT mirrors it for the
            // right shadow, so both fade toward the middle of the bar.
            GradientDrawable leftShadowDynamic=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
            GradientDrawable rightShadowDynamic=new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors);
            leftShadow.setImageDrawable(leftShadowDynamic);
            rightShadow.setImageDrawable(rightShadowDynamic);
        }
    }

    public void resetSkin() {
        // Undoes setSkinColor by going back to the theme tab colours and the bundled images for
        // the button and both shadows.
        if (tabLayout != null)
            tabLayout.applyThemeColors();
        if (settingsButton != null)
            settingsButton.setImageResource(R.drawable.channel_menu_add_subscription);
        if(leftShadow != null && rightShadow!=null) {
            leftShadow.setImageResource(R.drawable.channelmenu_left_shadow);
            rightShadow.setImageResource(R.drawable.channelmenu_right_shadow);
        }

    }
}
