/*
 * Maps an integer item type to a row renderer and binds rows through a view holder kept in each
 * view's tag. getHandler keeps one handler per type in a static cache, so every adapter shares
 * those instances and whatever state they hold. createHandler goes through that cache, then gives
 * type 14 the video start listener and gives handlers that implement DelListener a weakly held
 * delete callback. createHandlerForType builds a fresh instance with the same mapping and caches
 * nothing. bindView creates a subclass's holder on a view's first bind and reuses it afterwards,
 * then hands off to renderItem, which subclasses supply along with the holder and the layout id.
 */
package com.tortemex.news2.channel.handler;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.DelCallback;
import com.tortemex.news2.util.DelListener;

import java.lang.ref.WeakReference;

import unnamed.BaseViewHolder;
import unnamed.RenderHandlerType0;
import unnamed.RenderHandlerType1;
import unnamed.RenderHandlerType2;
import unnamed.RenderHandlerType3;
import unnamed.RenderHandlerType4;
import unnamed.RenderHandlerType5;
import unnamed.RenderHandlerType6;
import unnamed.RenderHandlerType7;
import unnamed.RenderHandlerType8;
import unnamed.RenderHandlerType9;
import unnamed.RenderHandlerType10;
import unnamed.RenderHandlerType11;
import unnamed.RenderHandlerType12;
import unnamed.RenderHandlerType13;
import unnamed.RenderHandlerType15;
import unnamed.RenderHandlerType16;
import unnamed.RenderHandlerType17;
import unnamed.RenderHandlerType18;
import unnamed.RenderHandlerType19;
import unnamed.RenderHandlerType20;
import unnamed.RenderHandlerType22;
import unnamed.RenderHandlerType23;
import unnamed.RenderHandlerType24;
import unnamed.RenderHandlerType25;
import unnamed.RenderHandlerType26;
import unnamed.RenderHandlerType28;
import unnamed.RenderHandlerType29;
import unnamed.RenderHandlerType30;
import unnamed.RenderHandlerType31;

/**
 * 频道流Item的基本处理类
 *
 */
public abstract class BaseChannelRenderHandler<T extends BaseViewHolder> {

    /**
     * 缓存
     */
    protected static SparseArray<BaseChannelRenderHandler> handlerCache = new SparseArray<BaseChannelRenderHandler>();
    /**
     * Held weakly so that a cached handler, which outlives any one list, does not keep the
     * callback's owner alive. It is an instance field on a shared handler, so it holds whichever
     * callback was set last.
     */
    protected WeakReference<ItemWidgetActionCallback> actionCallbackRef;

    /**
     * 从缓存获取handler，并注入视频播放监听和删除回调
     */
    public static BaseChannelRenderHandler createHandler(int type, IFHCVideoPlayerDirectRenderHander.VideoStartListener listener, DelCallback callBack) {
        // Logs every bind, which means once for each row drawn.
        Log.d("BaseChannelRender", "type = " + type);
        // Every call for the same type returns the same cached object, so the setters below
        // overwrite whatever an earlier caller injected into it.
        BaseChannelRenderHandler renderHandler = getHandler(type);
        // Only type 14 receives the video start listener, so the cast must match the mapping in
        // getHandler.
        if (type == 14) {
            ((IFHCVideoPlayerDirectRenderHander) renderHandler).setVideoStartListener(listener);
        }
        // The delete callback is wrapped weakly, and only for handlers that implement DelListener.
        if (renderHandler instanceof DelListener) {
            ((DelListener) renderHandler).setDelCallback(new WeakReference<DelCallback>(callBack));
        }
        // The result is the cached instance, not a copy; what was injected above stays on it until
        // the next call for this type replaces it.
        return renderHandler;
    }

    /**
     * 每次新建handler，不使用缓存
     */
    public static BaseChannelRenderHandler createHandlerForType(int type) {
        // Uses the same type-to-class mapping as getHandler, but the result is never put in
        // handlerCache, so createHandler's listener and delete callback never reach it; a caller
        // that needs them must set them on the instance itself.
        BaseChannelRenderHandler renderHandler;
        // Types 21 and 27 have no case, so they, like any negative or larger value, get a
        // RenderHandlerType0.
        switch (type) {
            case 0:
                renderHandler = new RenderHandlerType0();
                break;
            case 1:
                renderHandler = new RenderHandlerType1();
                break;
            case 2:
                renderHandler = new RenderHandlerType2();
                break;
            case 3:
                renderHandler = new RenderHandlerType3();
                break;
            case 4:
                renderHandler = new RenderHandlerType4();
                break;
            case 5:
                renderHandler = new RenderHandlerType5();
                break;
            case 6:
                renderHandler = new RenderHandlerType6();
                break;
            case 7:
                renderHandler = new RenderHandlerType7();
                break;
            case 8:
                renderHandler = new RenderHandlerType8();
                break;
            case 9:
                renderHandler = new RenderHandlerType9();
                break;
            case 10:
                renderHandler = new RenderHandlerType10();
                break;
            case 11:
                renderHandler = new RenderHandlerType11();
                break;
            case 12:
                renderHandler = new RenderHandlerType12();
                break;
            case 13:
                renderHandler = new RenderHandlerType13();
                break;
            case 14:
                // Type 14 is the only case whose class is not named after its number;
                // createHandler casts to this class for type 14.
                renderHandler = new IFHCVideoPlayerDirectRenderHander();
                break;
            case 15:
                renderHandler = new RenderHandlerType15();
                break;
            case 16:
                renderHandler = new RenderHandlerType16();
                break;
            case 17:
                renderHandler = new RenderHandlerType17();
                break;
            case 18:
                renderHandler = new RenderHandlerType18();
                break;
            case 19:
                renderHandler = new RenderHandlerType19();
                break;
            case 20:
                renderHandler = new RenderHandlerType20();
                break;
            case 22:
                renderHandler = new RenderHandlerType22();
                break;
            case 23:
                renderHandler = new RenderHandlerType23();
                break;
            case 24:
                renderHandler = new RenderHandlerType24();
                break;
            case 25:
                renderHandler = new RenderHandlerType25();
                break;
            case 26:
                renderHandler = new RenderHandlerType26();
                break;
            case 28:
                renderHandler = new RenderHandlerType28();
                break;
            case 29:
                renderHandler = new RenderHandlerType29();
                break;
            case 30:
                renderHandler = new RenderHandlerType30();
                break;
            case 31:
                renderHandler = new RenderHandlerType31();
                break;
            default:
                renderHandler = new RenderHandlerType0();
        }
        // Each call allocates a new handler, so two calls for the same type return two distinct
        // objects.
        return renderHandler;
    }

    /**
     * 按类型获取handler，不存在时新建并缓存
     */
    public static BaseChannelRenderHandler getHandler(int type) {
        // SparseArray.get returns null for an absent key, which is the signal to build a handler
        // and cache it.
        BaseChannelRenderHandler renderHandler = handlerCache.get(type);
        if (renderHandler == null) {
            // This switch and the one in createHandlerForType map the same types to the same
            // classes and have to be kept in step.
            switch (type) {
                case 0:
                    renderHandler = new RenderHandlerType0();
                    break;
                case 1:
                    renderHandler = new RenderHandlerType1();
                    break;
                case 2:
                    renderHandler = new RenderHandlerType2();
                    break;
                case 3:
                    renderHandler = new RenderHandlerType3();
                    break;
                case 4:
                    renderHandler = new RenderHandlerType4();
                    break;
                case 5:
                    renderHandler = new RenderHandlerType5();
                    break;
                case 6:
                    renderHandler = new RenderHandlerType6();
                    break;
                case 7:
                    renderHandler = new RenderHandlerType7();
                    break;
                case 8:
                    renderHandler = new RenderHandlerType8();
                    break;
                case 9:
                    renderHandler = new RenderHandlerType9();
                    break;
                case 10:
                    renderHandler = new RenderHandlerType10();
                    break;
                case 11:
                    renderHandler = new RenderHandlerType11();
                    break;
                case 12:
                    renderHandler = new RenderHandlerType12();
                    break;
                case 13:
                    renderHandler = new RenderHandlerType13();
                    break;
                case 14:
                    renderHandler = new IFHCVideoPlayerDirectRenderHander();
                    break;
                case 15:
                    renderHandler = new RenderHandlerType15();
                    break;
                case 16:
                    renderHandler = new RenderHandlerType16();
                    break;
                case 17:
                    renderHandler = new RenderHandlerType17();
                    break;
                case 18:
                    renderHandler = new RenderHandlerType18();
                    break;
                case 19:
                    renderHandler = new RenderHandlerType19();
                    break;
                case 20:
                    renderHandler = new RenderHandlerType20();
                    break;
                case 22:
                    renderHandler = new RenderHandlerType22();
                    break;
                case 23:
                    renderHandler = new RenderHandlerType23();
                    break;
                case 24:
                    renderHandler = new RenderHandlerType24();
                    break;
                case 25:
                    renderHandler = new RenderHandlerType25();
                    break;
                case 26:
                    renderHandler = new RenderHandlerType26();
                    break;
                case 28:
                    renderHandler = new RenderHandlerType28();
                    break;
                case 29:
                    renderHandler = new RenderHandlerType29();
                    break;
                case 30:
                    renderHandler = new RenderHandlerType30();
                    break;
                case 31:
                    renderHandler = new RenderHandlerType31();
                    break;
                default:
                    // An unmapped type is cached under its own key. With type 21, the first call
                    // builds a RenderHandlerType0 and stores it at key 21, separate from the
                    // instance at key 0, and later calls for 21 reuse it.
                    renderHandler = new RenderHandlerType0();
            }
            // append is quickest when the key is larger than every stored key and otherwise
            // behaves like put. This class never removes entries, so a cached handler stays for as
            // long as the static cache does.
            handlerCache.append(type, renderHandler);
        }
        // A cache hit skips the switch, so repeated calls for a key return the first handler
        // stored for it.
        return renderHandler;
    }

    /**
     * The view must carry either no tag or a holder made by this same handler class, because the
     * tag is passed on as T without any check of its class.
     */
    public void bindView(Context context, View view, int position, Object dataItem, Channel
            channel) {
        BaseViewHolder holder = (BaseViewHolder) view.getTag();
        // The first bind of a freshly inflated view builds its holder; later binds of the same
        // recycled view reuse it and skip the view lookups.
        if (holder == null) {
            // The holder that initViews returns is the one stored in the tag and passed to
            // renderItem.
            holder = createViewHolder().initViews(view);
            view.setTag(holder);
        }
        // T is erased at run time, so this cast does not check the holder's class; a wrong holder
        // is only noticed when renderItem uses it.
        renderItem(context, view, (T) holder, position, dataItem, channel);
    }

    /**
     * 创建ViewHolder
     */
    public abstract T createViewHolder();

    /**
     * 渲染Item
     */
    public abstract void renderItem(Context context, View view, T holder, int position, Object
            dataItem, Channel channel);

    /**
     * layout id
     */
    public abstract int getLayoutResource();

    /**
     * Receives row widget actions, together with the position that triggered them.
     */
    public interface ItemWidgetActionCallback {
        /**
         * @param actionId 动作ID
         * @param position item
         */
        void actionCallback(int actionId, int position, Object actionData);
    }

    public BaseChannelRenderHandler.ItemWidgetActionCallback getActionCallback() {
        // Returns null when no reference was set or its target has been collected.
        return actionCallbackRef == null ? null : actionCallbackRef.get();
    }

    /**
     * Replaces any earlier reference. Passing null, or a reference whose target is gone, makes
     * getActionCallback return null, so renderers must handle a missing callback.
     */
    public void setActionCallback(WeakReference<BaseChannelRenderHandler.ItemWidgetActionCallback> actionCallbackRef) {
        this.actionCallbackRef = actionCallbackRef;
    }

}
