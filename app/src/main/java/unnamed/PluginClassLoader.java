package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * The class loader of the carrier sign-in plugin: loads classes from the plugin file the SDK puts
 * in the app's "plugin" directory, and everything else from the app. When no plugin is there, its
 * classes are not found and the callers report the sign-in as unavailable.
 */
public class PluginClassLoader {

    private static final String PLUGIN_FILE = "account_plugin.apk";

    private static DexClassLoader loader;

    public static synchronized DexClassLoader getLoader() {
        if (loader == null) {
            Context context = IfengNewsApp.getInstance();
            File plugin = new File(context.getDir("plugin", Context.MODE_PRIVATE), PLUGIN_FILE);
            File optimized = context.getDir("plugin_dex", Context.MODE_PRIVATE);
            loader = new DexClassLoader(plugin.getAbsolutePath(), optimized.getAbsolutePath(), null,
                    context.getClassLoader());
        }
        return loader;
    }

    public static DexClassLoader getDexClassLoader() {
        return getLoader();
    }
}
