/*
 * Picks a debug implementation at runtime: the constructor loads a named class by reflection and
 * calls its Context constructor, and when that class is absent or cannot be built it falls back to
 * an inner class whose methods do nothing. getInstance keeps one shared object, built on the first
 * call with the context given then; contexts passed in later calls are ignored.
 */
package unnamed;

import android.content.Context;

import com.tortemex.flaover.DebugManagerInterface;

import java.lang.reflect.Constructor;

/**
 * 通过反射加载调试实现，加载失败时使用空实现。
 */
public class DebugManager {
    private static DebugManager instance;

    public static synchronized DebugManager getInstance(Context context){
        if(instance == null)
            instance = new DebugManager(context);

        return instance;
    }

    private DebugManagerInterface debugManager;

    public DebugManager(Context context) {
        try {
            Class debugManagerImplClass = Class.forName("com.tortemex.debugmode.DebugManagerImpl");
            Constructor constructor = debugManagerImplClass.getConstructor(Context.class);
            // The cast needs the loaded class to implement DebugManagerInterface; a
            // ClassCastException is caught by the same handler and also leads to the no-op
            // fallback.
            debugManager = (DebugManagerInterface) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            debugManager = new NoOpDebugManager();
        }
    }

    /**
     * 初始化 FPS 显示窗口。
     */
    public void initFps() {
        debugManager.initFpsWindow();
    }

    class NoOpDebugManager implements DebugManagerInterface{

        @Override
        public void initFpsWindow() {

        }
    }
}
